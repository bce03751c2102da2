// Stand-in for the outside log bridge: hands each call on to android.util.Log.
package shield.platform.runtime.log.core.output;

import android.util.Log;

public final class LogBridge {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static String stackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
