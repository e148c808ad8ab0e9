package app.scan.res;

/**
 define raw resources here
 */
public final class RawRes {
    /**
     * Blank final set in the static block, so callers read it at run time.
     */
    public static final int zxl_beep;

    static {
        zxl_beep = 2131689479;
    }
}
