/*
 * Carries a success payload; for BITMAP requests CallbackWrapper casts data to Bitmap.
 */
package app.image.core;

public class Result<T> {

    public T data;
}
