/*
 * Binds a load to an ImageView and returns the resulting Request.
 */
package app.image.core;

import android.widget.ImageView;

public interface Loader {

    Request into(ImageView imageView);
}
