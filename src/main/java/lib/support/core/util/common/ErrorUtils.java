/*
 * Reports caught exceptions by printing their stack trace to standard error.
 */
package lib.support.core.util.common;

public final class ErrorUtils {

    /**
     * 打印异常的堆栈信息
     */
    public static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
