/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core.tools;

/**
 * The SDK's log helper: joins its arguments (a leading Throwable is printed after the text) and
 * writes them to android.util.Log under the "Linphone" tag.
 */
public final class Log {
    private static final String TAG = "Linphone";

    private Log() {
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        Throwable t = null;
        for (Object o : objects) {
            if (o instanceof Throwable && t == null) {
                t = (Throwable) o;
            } else {
                sb.append(o);
            }
        }
        if (t != null) {
            sb.append('\n').append(android.util.Log.getStackTraceString(t));
        }
        return sb.toString();
    }

    public static void d(Object... objects) {
        android.util.Log.d(TAG, join(objects));
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, join(objects));
    }

    public static void w(Object... objects) {
        android.util.Log.w(TAG, join(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }
}
