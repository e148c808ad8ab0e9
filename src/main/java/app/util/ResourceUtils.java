/*
 * Resolves resource ids from a name and a type string through Resources.getIdentifier. Some
 * helpers then read a color, string or drawable value.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourceUtils {

    /**
     * Both are taken from the first context passed and reused for every id lookup. The value
     * getters still read through each call's own context.
     */
    public static Resources resources;
    public static String packageName;

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * getIdentifier returns 0 for an unknown name, and reading resource 0 throws
     * Resources.NotFoundException. The same holds for getStringValue and getDrawable.
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static String getStringValue(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    /**
     * Only caches what is still null, so a context from a different package has no effect once
     * packageName is set.
     */
    public static int getIdentifier(Context context, String name, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return resources.getIdentifier(name, type, packageName);
    }
}
