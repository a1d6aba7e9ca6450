package com.garmerel.cardocr

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.TextView

import com.facebook.react.bridge.ReadableMap
import com.garmerel.cardocr.model.ResponseScan
import com.mimevik.R

import example.HostPromise
import example.ReactHost
import example.startOcrServer

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

import stubs.CameraStandIn

/**
 * 360dp at xxhdpi is 1080 px wide; the frame and preview pixel sizes asserted below depend on
 * this.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CardOCRActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own host and request-code state.
     */
    private val host = ReactHost()

    @Before
    fun setUp() {
        // The activity must be current before openScanner, which otherwise rejects instead of
        // starting the scanner.
        host.resume()
        CameraStandIn.install(host.application, File("src/test/resources/photo-640x480-exif6.jpg").readBytes())
    }

    private fun screen(type: String) = host.openScanner(type, HostPromise()).get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun screenShowsTheTextsAndSizesTheFrameToTheCard() {
        val screen = screen("HK")
        assertEquals("Scan your ID card", text(screen, R.id.layoutHeader))
        assertEquals("Before you start", text(screen, R.id.typeTextView))
        assertEquals("Hold the card inside the frame", text(screen, R.id.descriptionTextView))
        assertEquals("OK", text(screen, R.id.buttonTextView))
        assertNotNull(screen.findViewById<TextView>(R.id.layoutHeader).typeface)
        val frame = screen.findViewById<View>(R.id.layoutCaptureArea)
        assertEquals(View.VISIBLE, frame.visibility)
        // These are the exact pixel sizes of the frame on this screen, so changing the margins or
        // the ratio changes them.
        assertEquals(1032 to 698, frame.layoutParams.width to frame.layoutParams.height)

        // Other hides the frame but keeps its layout space, since the expected visibility is
        // INVISIBLE and not GONE.
        assertEquals(View.INVISIBLE, screen("Other").findViewById<View>(R.id.layoutCaptureArea).visibility)
    }

    @Test
    fun loadingShowsOneDialogAtATime() {
        val screen = screen("HK")
        // hideLoading with nothing showing must not fail; a bare showLoading then uses the default
        // "Loading…" text.
        screen.hideLoading()
        screen.showLoading()
        val first = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("Loading…", shadowOf(first).message)
        // A second showLoading dismisses the first dialog instead of stacking another on top of
        // it.
        screen.showLoading("Reading")
        assertFalse(first.isShowing)
        assertEquals("Reading", shadowOf(ShadowDialog.getLatestDialog() as ProgressDialog).message)
        // The boolean overload also sets the loading state; two hideLoading calls in a row are
        // tolerated and leave no dialog showing.
        screen.showLoading(true)
        assertTrue(screen.isLoading())
        screen.hideLoading()
        screen.hideLoading()
        assertFalse(screen.isLoading())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun previewOpensTheBackCameraAndRepeatsAnAutoRequest() {
        val scanner = screen("HK")
        // The private fields are read by reflection, so renaming cameraCaptureSessions,
        // captureRequestBuilder or cameraDevice breaks these tests.
        assertNotNull(ReflectionHelpers.getField(scanner, "cameraCaptureSessions"))
        val request = ReflectionHelpers.getField<CaptureRequest.Builder>(scanner, "captureRequestBuilder")
        assertEquals(CameraMetadata.CONTROL_MODE_AUTO, request.get(CaptureRequest.CONTROL_MODE))
        assertEquals(90, request.get(CaptureRequest.JPEG_ORIENTATION))
        // The preview keeps the screen width and scales its height by the camera's 640:480 size,
        // so 1080 × 640 / 480 = 1440.
        assertEquals(1080 * 640 / 480, scanner.findViewById<TextureView>(R.id.cameraTextureView).layoutParams.height)
    }

    @Test
    fun deniedCameraPermissionLeavesTheCameraClosed() {
        // The controller is kept so that the activity can be paused and resumed after the
        // permission is taken away.
        val controller = host.openScanner("HK", HostPromise())
        val scanner = controller.get()
        // The denial comes after opening, so the next resume asks for the permission again.
        shadowOf(host.application).denyPermissions(Manifest.permission.CAMERA)
        controller.pause().resume()
        val request = shadowOf(scanner).lastRequestedPermission
        // Answers the last request with DENIED for every permission it named.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ReflectionHelpers.getField(scanner, "cameraDevice"))
    }

    @Test
    fun cardScanUploadsTheCroppedPhotoAndReturnsTheResult() {
        val server = startOcrServer()
        try {
            val promise = HostPromise()
            val scanner = host.openScanner("HK", promise).get()
            host.shoot(scanner)
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
            val result = shadowOf(scanner).resultIntent
            val scan = result.getSerializableExtra("result") as ResponseScan.ScanMeta
            assertEquals("card", scan.type)
            assertEquals(mapOf("width" to "458", "height" to "296"), scan.meta)
            val photo = BitmapFactory.decodeFile(result.getStringExtra("url")!!.removePrefix("file://"))
            assertEquals(458 to 296, photo.width to photo.height)
            assertTrue(result.getStringExtra("url")!!.startsWith("file://" + scanner.cacheDir))
            host.handBack(scanner)
            // After handBack the promise holds exactly one outcome, a map carrying the scan's
            // type.
            assertEquals("card", (promise.outcomes.single() as ReadableMap).getString("type"))
        } finally {
            server.destroy()
        }
    }

    @Test
    fun otherKeepsTheWholeUprightPhotoAndUploadsNothing() {
        val scanner = screen("Other")
        host.shoot(scanner)
        val result = shadowOf(scanner).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertNull(result.getSerializableExtra("result"))
        val photo = BitmapFactory.decodeFile(result.getStringExtra("url")!!.removePrefix("file://"))
        // The 640x480 fixture comes back with its sides swapped, 480 wide by 640 high: the whole
        // photo, turned upright.
        assertEquals(480 to 640, photo.width to photo.height)
    }

    @Test
    fun thirdUploadFailureShowsTheReminderWhoseButtonReturnsThePhoto() {
        val scanner = screen("China")
        val modal = scanner.findViewById<View>(R.id.modalLayout)
        // The confirm button first closes the intro modal; the same button later acts on the
        // reminder.
        scanner.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(View.INVISIBLE, modal.visibility)
        repeat(3) {
            host.shoot(scanner)
            // Each failure keeps the scanner open, closes the loading dialog and toasts the hint
            // string.
            assertFalse(scanner.isFinishing)
            assertFalse(scanner.isLoading())
            assertEquals("Upload failed, try again", ShadowToast.getTextOfLatestToast())
            // The modal stays hidden after the first two failures and appears only on the third,
            // when it is 2.
            assertEquals(if (it < 2) View.INVISIBLE else View.VISIBLE, modal.visibility)
        }
        assertEquals("We could not read the card; your photo is kept", text(scanner, R.id.descriptionTextView))
        scanner.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // The reminder's button returns the photo's url without a result extra.
        assertFalse(shadowOf(scanner).resultIntent.hasExtra("result"))
        assertTrue(shadowOf(scanner).resultIntent.getStringExtra("url")!!.startsWith("file://"))
    }
}
