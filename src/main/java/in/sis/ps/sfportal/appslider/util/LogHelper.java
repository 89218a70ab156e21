/*
 * Builds log tags as a fixed prefix plus a class's simple name, such as appintro_AppIntro, and
 * logs warnings.
 */
package in.sis.ps.sfportal.appslider.util;

import android.util.Log;

/**
 * Log tags and warnings for the intro slider's helpers.
 */
public class LogHelper {

    private static final String LOG_PREFIX = "appintro_";

    public static String makeLogTag(Class<?> cls) {
        return LOG_PREFIX + cls.getSimpleName();
    }

    public static void w(String tag, Throwable t, Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object m : messages) {
            // The parts are joined with no separator, and a null part appears as null.
            sb.append(m);
        }
        Log.w(tag, sb.toString(), t);
    }
}
