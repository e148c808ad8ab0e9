/*
 * Returns the raw bytes of the first signing certificate listed for this app's own package, or
 * null when none are listed; a failed package lookup propagates as NameNotFoundException.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureProvider extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) throws PackageManager.NameNotFoundException {
        Context context = SdkEnv.instance.context;
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] sigs = pi.signatures;
        byte[] rawCert = null;
        if (sigs != null && sigs.length > 0) {
            rawCert = sigs[0].toByteArray();
        }
        return rawCert;
    }
}
