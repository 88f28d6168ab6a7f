/*
 * Reads the default display's full pixel size and density through the window manager into a new
 * DisplayMetrics, which it returns.
 */
package com.garneto.axonlib.phone;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PhoneInfoManager {

    /** The display's real size, bars included. */
    public static DisplayMetrics getRawDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
