/*
 * Looks up a public method from a class name and parameter types, returning null instead of
 * throwing when either is missing.
 */
package app.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Method findMethod(String className, String methodName, Class<?>... paramTypes) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Class<?> clazz;
            try {
                ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                // Tries the thread's context loader (or this class's loader if there is none),
                // then this class's loader, then Class.forName's default loader. A class that is
                // found gets initialized.
                clazz = Class.forName(className, true,
                        contextLoader == null ? ReflectUtils.class.getClassLoader() : contextLoader);
            } catch (final ClassNotFoundException cnf) {
                try {
                    clazz = Class.forName(className, true, ReflectUtils.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    try {
                        clazz = Class.forName(className);
                    } catch (ClassNotFoundException e1) {
                        clazz = null;
                    }
                }
            }
            if (clazz != null) {
                // getMethod finds only public methods, including inherited ones.
                // NoSuchMethodException and every other failure fall to the outer catch and return
                // null.
                return clazz.getMethod(methodName, paramTypes);
            }
        } catch (Throwable t) {
        }
        return null;
    }

}
