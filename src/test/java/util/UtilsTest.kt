/*
 * Tests, under Robolectric, the App start-up and AppUtils' device id and foreground check, plus
 * CameraUtils' saved settings and digest. The foreground test fakes the ActivityManager's task and
 * process lists with its shadow, so only the package and importance decide the answer.
 */
package util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context

import com.garmerel.cardocr.App

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun appStartSetsTheContextAndStartsStetho() {
        // Robolectric creates the manifest's application, and App.context must be that same
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), App.context)
        // Stetho's start is detected only by a live thread whose name begins with "Stetho".
        assertTrue(Thread.getAllStackTraces().keys.any { it.name.startsWith("Stetho") })
    }

    @Test
    fun deviceIdIsMadeOnceAndASavedOneIsReturned() {
        // The first call makes a non-empty id, the second returns the same one, and a saved id
        // replaces it.
        val id = AppUtils.getDeviceId()
        assertNotEquals("", id)
        assertEquals(id, AppUtils.getDeviceId())
        AppUtils.saveDeviceId("device-1")
        assertEquals("device-1", AppUtils.getDeviceId())
    }

    @Test
    fun foregroundWhenLinkCamerasProcessIsInTheForeground() {
        val manager = App.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Current platforms list only the caller's own tasks, so the top task is LinkCamera's even in the background.
        shadowOf(manager).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName("hk.com.garmerel.linkcamera", "hk.com.garmerel.linkcamera.MainActivity")
        }))
        // Replaces the process list with one process of the given package and importance.
        fun process(packageName: String, importance: Int) = shadowOf(manager).setProcesses(listOf(
                ActivityManager.RunningAppProcessInfo(packageName, 1, arrayOf(packageName)).apply { this.importance = importance }))
        // Foreground only while LinkCamera's process has FOREGROUND importance; CACHED is not
        // foreground.
        process("hk.com.garmerel.linkcamera", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        assertTrue(AppUtils.isForeground())
        process("hk.com.garmerel.linkcamera", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        assertFalse(AppUtils.isForeground())
        // A different package in the foreground does not count, even with LinkCamera's task on
        // top.
        process("com.mimevik", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        assertFalse(AppUtils.isForeground())
    }

    @Test
    fun cameraSettingsAndDigests() {
        // A setting that was never saved reads as 0.
        assertEquals(0, CameraUtils.getInfo("zoom"))
        CameraUtils.saveInfo("zoom", 3)
        assertEquals(3, CameraUtils.getInfo("zoom"))
        // The expected value is the 40-hex-digit SHA-1 digest of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CameraUtils.getSHA("abc"))
    }
}
