// Stand-in for the device-info native library's environment holder, which can't be had: the
// library's init sets the application context that the handlers read.
package app.device.info;

import android.content.Context;

public final class SdkEnv {
    public static final SdkEnv instance = new SdkEnv();

    public Context context;
}
