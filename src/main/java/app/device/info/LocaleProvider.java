/*
 * Joins the configuration locale's language and country with a separator from StringDecoder and
 * returns the result through Texts.wrap. A failure at any step leaves the result null, and that
 * null is still passed to Texts.wrap.
 */
package app.device.info;

import android.content.Context;

import java.util.Locale;

public final class LocaleProvider extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Context context = SdkEnv.instance.context;
        String result = null;
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            lang += (String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{27});
            lang += country;
            result = lang;
        } catch (Throwable th) {
        }
        return Texts.wrap(result);
    }
}
