/*
 * Converts a dp length to whole pixels by screen density, truncating the fraction.
 */
package com.xm.smscan

import android.content.Context

fun Context.dpToPx(dp: Double): Int {
    val density = resources.displayMetrics.density
    return (dp * density).toInt()
}
