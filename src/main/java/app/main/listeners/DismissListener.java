package app.main.listeners;

import OooO0OO.OooO.OooO00o.OooO00o.OooO0O0.OooO0Oo.u516cu6b63;

public final class DismissListener implements u516cu6b63 {

    /**
     * One shared instance; the class holds no state of its own.
     */
    public static final DismissListener INSTANCE = new DismissListener();
}
