// Stand-in for JPush's logger; the calls in the tree carry no arguments, so nothing is logged.
package cn.jpush.android.util;

public class LogUtil {
    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void error() {
    }
}
