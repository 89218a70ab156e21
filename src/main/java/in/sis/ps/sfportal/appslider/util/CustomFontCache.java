/*
 * Loads Typeface objects from app assets and caches them in a static Hashtable keyed by asset
 * path, which every caller shares. get checks the cache first and reads the asset only on a miss,
 * so each path is read once after its first successful load.
 */
package in.sis.ps.sfportal.appslider.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class CustomFontCache {

    private static final String TAG = LogHelper.makeLogTag(CustomFontCache.class);

    private static final Hashtable<String, Typeface> fCache = new Hashtable<String, Typeface>();

    public static Typeface get(String font, Context context) {
            Typeface tf = fCache.get(font);
            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), font);
                    if (tf != null)
                        fCache.put(font, tf);
                }
                catch (Exception e) {
                    if ("".equals(font)) {
                        LogHelper.w(
                                TAG,
                                e,
                                "Empty path"
                        );
                    }
                    else {
                        LogHelper.w(
                                TAG,
                                e,
                                font
                        );
                    }
                    // Failed loads are logged but not cached, so a later call for the same path
                    // tries the asset again.
                    return null;
                }
            }

            return tf;
    }

}
