/*
 * Converts a pixel length to dip using the context's screen density.
 */
package com.dorrobex.KmGeetest.util;

import android.content.Context;

public class DensityUtils {

    /** Pixels to density-independent pixels, rounded. */
    public static int px2dip(Context context, float px) {
        // 101 px at density 2 gives 50.5 + 0.5 = 51.0, cast to 51.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
