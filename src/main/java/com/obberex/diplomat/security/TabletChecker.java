/*
 * Decides whether the screen is tablet-sized by computing its physical diagonal in inches from
 * pixel size and dpi; the constructor caches the answer in tablet.
 */
package com.obberex.diplomat.security;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class TabletChecker
{
    /**
     * The context must be an Activity or the cast throws. Example: 1080×1920 px at 480 dpi is 2.25
     * by 4 inches, a diagonal of about 4.59, so the result is false.
     */
    public static boolean isTablet(Context context)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float yInches= displayMetrics.heightPixels/displayMetrics.ydpi;
        float xInches= displayMetrics.widthPixels / displayMetrics.xdpi;

        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        return diagonalInches >= 6.5 ;
    }
    private Context context;

    public boolean tablet = false;

    public TabletChecker(Context context)
    {
        this.context = context;
        tablet = isTablet(this.context);
    }

}
