/*
 * Chooses whether callbacks are posted to the main looper or called directly.
 */
package app.image.core;

public enum ThreadMode {

    IO,

    MAIN

}
