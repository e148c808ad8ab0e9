/*
 * Small text helpers.
 */
package app.net.internal.core;

import app.net.internal.Defaults;

import java.util.Objects;

public final class NetTextUtils {
    /**
     * The argument is ignored; this only checks that the Defaults singleton is not null.
     */
    public void validate(String value) {
        Objects.requireNonNull(Defaults.getInstance());
    }

    /**
     * Builds a string of tabs, one per level. For example, level 3 gives three tabs, and zero or a
     * negative level gives an empty string.
     */
    public static String indent(int level) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        return sb.toString();
    }
}
