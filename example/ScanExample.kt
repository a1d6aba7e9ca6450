/*
 * The start: plays the React Native app that loads this module, under Robolectric. Run it as the
 * README says, with -Dscan.photo=<JPEG the camera sees> (without one, the user presses back) and
 * -Dscan.type=HK|Macau|China|Other.
 */
package example

import android.view.View
import android.widget.TextView

import com.mimevik.R

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

import stubs.CameraStandIn

/**
 * The xxhdpi qualifier with a 360dp width gives a 1080 px wide screen, the same one
 * CardOCRActivityTest sizes against.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ScanExample {
    @Test
    fun run() {
        val photo = System.getProperty("scan.photo")
        val server = startOcrServer()
        try {
            val host = ReactHost()
            host.modules.forEach { println("module: " + it.name) }
            println("constants: " + host.cardOCR.constants)
            // Resume first: openScanner rejects with E_ACTIVITY_DOES_NOT_EXIST when no activity is
            // current.
            host.resume()
            CameraStandIn.install(host.application, photo?.let { File(it).readBytes() } ?: ByteArray(0))

            val promise = HostPromise()
            val scanner = host.openScanner(System.getProperty("scan.type", "HK"), promise).get()
            if (photo == null) {
                scanner.onBackPressed()
            } else {
                // Dismisses the intro modal before the first shot.
                scanner.findViewById<View>(R.id.confirmButton).performClick()
                // At most three shots; each one that leaves the scanner open prints its toast, and
                // the third failed upload brings up the reminder.
                repeat(3) {
                    if (!scanner.isFinishing) {
                        host.shoot(scanner)
                    }
                    if (!scanner.isFinishing) {
                        println("toast: " + ShadowToast.getTextOfLatestToast())
                    }
                }
                // Still open after three shots means the reminder is showing, and its confirm
                // button returns the kept photo.
                if (!scanner.isFinishing) {
                    println("reminder: " + scanner.findViewById<TextView>(R.id.descriptionTextView).text)
                    scanner.findViewById<View>(R.id.confirmButton).performClick()
                }
            }
            // Passes the scanner's result to the React context so the pending promise settles
            // before it is printed.
            host.handBack(scanner)
            println("promise: " + promise.outcomes)

            // openPlayStore starts from the application context, so the intent is read from the
            // application's shadow, not the activity's.
            host.playStore.openPlayStore()
            val started = shadowOf(host.application).nextStartedActivity
            println("started: " + started.action + " " + started.data)
        } finally {
            server.destroy()
        }
    }
}
