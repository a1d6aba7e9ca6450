/*
 * The React Native app's part, which can't run here (its JavaScript engine and native bridge need a
 * device): it registers the packages on a React context, calls the modules as JavaScript does,
 * starts what they start and hands activity results back, as React Native's activity does.
 */
package example

import android.Manifest
import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View

import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.garmerel.cardocr.CardOCRActivity
import com.garmerel.cardocr.CardOCRModule
import com.garmerel.cardocr.CardOCRPackage
import com.mimevik.PlayStoreModule
import com.mimevik.PlayStorePackage
import com.mimevik.R

import java.io.File
import java.io.IOException
import java.net.Socket
import java.net.URI

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class ReactHost {
    val application = RuntimeEnvironment.getApplication()
    val context = ReactApplicationContext(application)
    val modules = CardOCRPackage().createNativeModules(context) + PlayStorePackage().createNativeModules(context)
    val cardOCR = modules[0] as CardOCRModule
    val playStore = modules[1] as PlayStoreModule
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var requestCode = 0

    fun resume() = context.onHostResume(activity)

    fun strings(type: String): JavaOnlyMap = JavaOnlyMap.of("header", "Scan your ID card", "title", "Before you start",
            "subtitle", "Hold the card inside the frame", "type", type, "button", "OK", "hint", "Upload failed, try again",
            "loading", "Reading the card…", "reminder", "We could not read the card; your photo is kept")

    /** Calls openScanner, then starts the activity it asked for with a surface for the preview. */
    fun openScanner(type: String, promise: Promise): ActivityController<CardOCRActivity> {
        cardOCR.openScanner(strings(type), promise)
        val started = shadowOf(activity).nextStartedActivityForResult
        requestCode = started.requestCode
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val scanner = Robolectric.buildActivity(CardOCRActivity::class.java, started.intent).create().start()
        scanner.get().findViewById<TextureView>(R.id.cameraTextureView).setSurfaceTexture(SurfaceTexture(false))
        scanner.postCreate(null).resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        return scanner
    }

    /** Presses the shutter and waits until the scanner finishes or shows a toast. */
    fun shoot(scanner: CardOCRActivity) {
        val toasts = ShadowToast.shownToastCount()
        scanner.findViewById<View>(R.id.takePictureButton).performClick()
        val end = System.currentTimeMillis() + 20000
        // The main looper runs only when idled here; the camera and upload threads go on by themselves.
        while (!scanner.isFinishing && ShadowToast.shownToastCount() == toasts) {
            if (System.currentTimeMillis() > end) throw AssertionError("the scan timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun handBack(scanner: CardOCRActivity) =
            context.onActivityResult(activity, requestCode, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
}

/** Starts the OCR stand-in at the port of the ocr_base_url setting and waits until it listens. */
fun startOcrServer(): Process {
    val port = URI(RuntimeEnvironment.getApplication().getString(R.string.ocr_base_url)).port
    val java = File(System.getProperty("java.home"), "bin/java").path
    val server = ProcessBuilder(java, "stubs/ocr-server/OcrServer.java", "$port")
            .redirectErrorStream(true).redirectOutput(File("target/ocr-server.log")).start()
    repeat(400) {
        try {
            Socket("localhost", port).close()
            return server
        } catch (e: IOException) {
            Thread.sleep(50)
        }
    }
    server.destroy()
    throw IOException("the OCR stand-in did not start")
}

/** The app's promise: keeps each way it was settled, a resolved value or "code: message". */
class HostPromise : Promise {
    val outcomes = mutableListOf<Any?>()

    override fun resolve(value: Any?) {
        outcomes.add(value)
    }

    override fun reject(code: String?, message: String?) {
        outcomes.add("$code: $message")
    }

    override fun reject(code: String?, e: Throwable?) = reject(code, e?.message)
    override fun reject(code: String?, message: String?, e: Throwable?) = reject(code, message)
    override fun reject(e: Throwable?) = reject(null, e?.message)
    override fun reject(e: Throwable?, userInfo: WritableMap?) = reject(null, e?.message)
    override fun reject(code: String?, userInfo: WritableMap) = reject(code, null as String?)
    override fun reject(code: String?, e: Throwable?, userInfo: WritableMap?) = reject(code, e?.message)
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = reject(code, message)
    override fun reject(code: String?, message: String?, e: Throwable?, userInfo: WritableMap?) = reject(code, message)
    override fun reject(message: String?) = reject(null, message)
}
