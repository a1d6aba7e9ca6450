/*
 * Exposes a card scanner to JavaScript as a React Native module. openScanner stores the caller's
 * promise and starts CardOCRActivity for a result under CODE_SCAN, passing the UI strings as
 * extras. The activity event listener registered in init receives that result, settles the stored
 * promise and then clears it. mPromise is the only state the two share, so at most one scan is
 * pending at a time. getConstants adds fixed scan type strings.
 */
package com.garmerel.cardocr

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.garmerel.cardocr.model.ResponseScan

import java.util.HashMap

class CardOCRModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    val E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST"
    val E_FAILED = "E_FAILED"
    val E_CANCELLED = "E_CANCELLED"
    /**
     * Request code that lets the listener ignore results of other activities started from the same
     * React context.
     */
    val CODE_SCAN = 103

    /**
     * Promise of the scan in progress. openScanner sets it, and the listener clears it once a
     * CODE_SCAN result arrives.
     */
    private var mPromise: Promise? = null

    private val mActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
            // Results with another request code, or arriving when no promise is pending, are
            // ignored and leave mPromise untouched.
            if (requestCode == CODE_SCAN && mPromise != null) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    mPromise!!.reject(E_CANCELLED, "Scanner was cancelled")
                } else if (resultCode == Activity.RESULT_OK && intent != null) {
                    // With a scan result, the map holds every meta entry as a string plus type and
                    // url. Without one, only url is sent.
                    if (intent.hasExtra("result")) {
                        val scanMeta = intent.getSerializableExtra("result") as ResponseScan.ScanMeta
                        val params = Arguments.createMap()
                        // A null meta adds no entries, and a meta key named type or url is
                        // overwritten by the puts below.
                        scanMeta.meta?.map {
                            params.putString(it.key, it.value)
                        }
                        params.putString("type", scanMeta.type)
                        // getStringExtra gives null when the activity set no url extra.
                        params.putString("url", intent.getStringExtra("url"))
                        mPromise!!.resolve(params)
                    } else {
                        val params = Arguments.createMap()
                        params.putString("url", intent.getStringExtra("url"))
                        mPromise!!.resolve(params)
                    }
                }
                // Cleared for every CODE_SCAN result, so a later result cannot settle the same
                // promise twice.
                mPromise = null
            }
        }
    }

    init {
        // Without this registration the scan result would never reach mPromise.
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    /**
     * A new map is built on each call and exposed to JavaScript as module constants.
     */
    override fun getConstants(): Map<String, Any> {
        val constants: MutableMap<String, Any> = HashMap()
        constants["scanTypeHK"] = "HK"
        constants["scanTypeMacau"] = "Macau"
        constants["scanTypeChina"] = "China"
        constants["scanTypeOther"] = "Other"
        return constants
    }

    override fun getName(): String {
        return "CardOCRModule"
    }

    @ReactMethod
    fun openScanner(strings: ReadableMap, promise: Promise) {
        // With no current activity nothing can be started, so the promise is rejected at once and
        // mPromise is left unchanged.
        if (getCurrentActivity() == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist")
            return
        }

        // An earlier pending promise is rejected before it is replaced, so its caller does not wait
        // for a result that goes to the new one.
        mPromise?.reject(E_FAILED, "Scanner was opened again")
        mPromise = promise

        // Each of the eight strings is forwarded as an extra under the same key.
        val intent = Intent(currentActivity!!, CardOCRActivity::class.java)
        intent.putExtra("header", strings.getString("header"))
        intent.putExtra("title", strings.getString("title"))
        intent.putExtra("subtitle", strings.getString("subtitle"))
        intent.putExtra("type", strings.getString("type"))
        intent.putExtra("button", strings.getString("button"))
        intent.putExtra("hint", strings.getString("hint"))
        intent.putExtra("loading", strings.getString("loading"))
        intent.putExtra("reminder", strings.getString("reminder"))
        // The result returns through mActivityEventListener, matched by CODE_SCAN.
        currentActivity?.startActivityForResult(intent, CODE_SCAN)
    }

}
