/*
 * Holds a serializable scan result: a nullable type string and a nullable string-to-string meta
 * map.
 */
package com.garmerel.cardocr.model

import java.io.Serializable

class ResponseScan : Serializable {
    var results: ScanMeta? = null

    class ScanMeta : Serializable {
        var meta: HashMap<String, String>? = null
        var type: String? = null
    }
}
