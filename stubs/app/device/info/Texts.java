// Stand-in for the device-info native library's text helper, which can't be had: the text is
// handed to the native side as it is.
package app.device.info;

public final class Texts {
    public static Object wrap(String text) {
        return text;
    }
}
