/*
 * Network error that also carries an MD5 string, which getMD5 returns unchanged.
 */
package app.net.internal.error;

public final class Md5Exception extends NetException {
    private final String mMD5;

    public Md5Exception(String message, String md5) {
        super(message);
        this.mMD5 = md5;
    }

    public String getMD5() {
        return mMD5;
    }
}
