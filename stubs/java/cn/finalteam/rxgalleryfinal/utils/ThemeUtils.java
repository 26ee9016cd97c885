// Stand-in for RxGalleryFinal's ThemeUtils, which the project's copy of the library lacks.
package cn.finalteam.rxgalleryfinal.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public class ThemeUtils {

    /**
     * The colour the theme gives the attribute, or the default colour resource when the theme
     * gives it no colour.
     */
    public static int resolveColor(Context context, int attr, int defColorRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return ContextCompat.getColor(context, defColorRes);
    }
}
