/*
 * Holds shared constants: a log tag, the client OS name, orientation names with a landscape
 * default, a default zoom level and one shared date formatter.
 */
package com.garmerel.cardocr

import java.text.SimpleDateFormat
import java.util.Locale

object Constant {

    val TAG = "GarmerelCardOCR"

    val CLIENT_OS = "android"

    val ORIENTATION_LANDSCAPE = "landscape"
    val ORIENTATION_PORTRAIT = "portrait"

    val DEFAULT_ZOOM_LEVEL = 1.0
    val DEFAULT_ORIENTATION = ORIENTATION_LANDSCAPE

    val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)

}
