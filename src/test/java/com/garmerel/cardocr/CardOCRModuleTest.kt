/*
 * Calls CardOCRModule and PlayStoreModule through ReactHost's context without showing any scanner
 * screen. It checks registration, constants, the no-activity guard, the scanner intent, and how
 * activity results settle the promise. Request code 103 is the link between openScanner and
 * onActivityResult: results with any other code are ignored. A promise settles only once, so a
 * later result for 103 adds nothing.
 */
package com.garmerel.cardocr

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.facebook.react.bridge.ReadableMap
import com.garmerel.cardocr.model.ResponseScan
import com.mimevik.PlayStoreModule
import com.mimevik.PlayStorePackage

import example.HostPromise
import example.ReactHost

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardOCRModuleTest {
    private val host = ReactHost()

    @Test
    fun packagesRegisterOneNewModuleEachAndNoViews() {
        val context = host.context
        val cardOCR = CardOCRPackage().createNativeModules(context)
        assertTrue(cardOCR.single() is CardOCRModule)
        // Each createNativeModules call builds a new module instance rather than reusing one.
        assertNotSame(cardOCR.single(), CardOCRPackage().createNativeModules(context).single())
        assertTrue(PlayStorePackage().createNativeModules(context).single() is PlayStoreModule)
        assertTrue(CardOCRPackage().createViewManagers(context).isEmpty())
        assertTrue(PlayStorePackage().createViewManagers(context).isEmpty())
    }

    @Test
    fun nameAndScanTypes() {
        assertEquals("CardOCRModule", host.cardOCR.name)
        assertEquals(mapOf("scanTypeHK" to "HK", "scanTypeMacau" to "Macau", "scanTypeChina" to "China",
                "scanTypeOther" to "Other"), host.cardOCR.constants)
    }

    @Test
    fun openScannerRejectsWithoutActivityAndElseStartsTheScanner() {
        val promise = HostPromise()
        // The host has not been resumed yet, so there is no current activity and the promise is
        // rejected at once.
        host.cardOCR.openScanner(host.strings("Macau"), promise)
        assertEquals(listOf("E_ACTIVITY_DOES_NOT_EXIST: Activity doesn't exist"), promise.outcomes)

        host.resume()
        host.cardOCR.openScanner(host.strings("Macau"), HostPromise())
        val started = shadowOf(host.activity).nextStartedActivityForResult
        // 103 is the only request code whose result the module treats as the scanner's.
        assertEquals(103, started.requestCode)
        assertEquals(CardOCRActivity::class.java.name, started.intent.component!!.className)
        val strings = host.strings("Macau").toHashMap()
        // Eight extras, one per strings key, with every value copied unchanged.
        assertEquals(8, started.intent.extras!!.size())
        strings.forEach { (key, value) -> assertEquals(value, started.intent.getStringExtra(key)) }
    }

    @Test
    fun resultsSettleThePendingPromiseOnce() {
        host.resume()
        val scan = ResponseScan.ScanMeta().apply {
            type = "card"
            meta = hashMapOf("name" to "CHAN TAI MAN", "type" to "meta type")
        }
        val withResult = Intent().putExtra("result", scan).putExtra("url", "file:///photo.jpg")
        val promise = open()
        // A result for request code 104 is ignored and leaves the promise unsettled.
        host.context.onActivityResult(host.activity, 104, Activity.RESULT_OK, withResult)
        assertTrue(promise.outcomes.isEmpty())
        // The first 103 result resolves the promise; the cancel that follows adds no second
        // outcome.
        host.context.onActivityResult(host.activity, 103, Activity.RESULT_OK, withResult)
        host.context.onActivityResult(host.activity, 103, Activity.RESULT_CANCELED, null)
        // The resolved map merges the meta entries with url and the scan's type: meta's own "type"
        // ("meta type") is overridden by "card".
        assertEquals(listOf(mapOf("name" to "CHAN TAI MAN", "type" to "card", "url" to "file:///photo.jpg")),
                promise.outcomes.map { (it as ReadableMap).toHashMap() })

        val urlOnly = open()
        host.context.onActivityResult(host.activity, 103, Activity.RESULT_OK, Intent().putExtra("url", "file:///p.jpg"))
        // Without a result extra only the url is resolved.
        assertEquals(mapOf("url" to "file:///p.jpg"), (urlOnly.outcomes.single() as ReadableMap).toHashMap())

        val cancelled = open()
        host.context.onActivityResult(host.activity, 103, Activity.RESULT_CANCELED, null)
        // A cancel with no earlier result rejects with E_CANCELLED.
        assertEquals(listOf("E_CANCELLED: Scanner was cancelled"), cancelled.outcomes)
    }

    @Test
    fun playStoreOpensThisAppsListing() {
        host.playStore.openPlayStore()
        val started = shadowOf(host.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("market://details?id=com.mimevik"), started.data)
    }

    /**
     * Opens a scanner with HK strings and returns its promise; the host must be resumed before
     * this is called.
     */
    private fun open(): HostPromise {
        val promise = HostPromise()
        host.cardOCR.openScanner(host.strings("HK"), promise)
        return promise
    }
}
