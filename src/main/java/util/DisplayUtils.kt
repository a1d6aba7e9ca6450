package util

import android.content.res.Resources

/**
 * Converts dp to px with the system display metrics, so it works before an activity has a context.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
