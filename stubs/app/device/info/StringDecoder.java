// Stand-in for the device-info native library's hidden-string decoder, which can't be had. The
// strings stay hidden: it decodes nothing and returns null.
package app.device.info;

public final class StringDecoder {
    public static Object decode(int flags, int a, int b, String text, byte[] data) {
        return null;
    }
}
