package app.main.listeners;

import OooO0OO.OooO.OooO00o.OooO00o.OooO0O0.OooO0Oo.u81eau7531;

public final class ExitConfirmListener implements u81eau7531 {

    /**
     * One shared instance; the class holds no state to copy.
     */
    public static final ExitConfirmListener INSTANCE = new ExitConfirmListener();
}
