/*
 * Keeps a per-install device ID in private shared preferences, creating a random UUID on the first
 * request. Also checks whether the app's process is in the foreground.
 */
package util

import android.app.ActivityManager
import android.content.Context

import com.garmerel.cardocr.App

import java.util.UUID

object AppUtils {
    val KEY_DEVICE_ID = "KEY_DEVICE_ID"
    val KEY_DEVICE_ID_SHARED_PREFERENCE = "KEY_DEVICE_ID_SHARED_PREFERENCE"

    fun saveDeviceId(deviceId: String) {
        val sharedPreferences = App.context
                .getSharedPreferences(KEY_DEVICE_ID_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(KEY_DEVICE_ID, deviceId)
        editor.apply()
    }

    fun getDeviceId(): String {
        val sharedPreferences = App.context
                .getSharedPreferences(KEY_DEVICE_ID_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        // A missing or empty stored ID triggers generation. The read right after apply() returns
        // the new value because apply updates the in-memory map at once.
        return if (sharedPreferences.getString(KEY_DEVICE_ID, "").isNullOrEmpty()
        ) {
            saveDeviceId(UUID.randomUUID().toString())
            sharedPreferences.getString(KEY_DEVICE_ID, "") ?: ""
        } else {
            sharedPreferences.getString(KEY_DEVICE_ID, "") ?: ""
        }
    }


    fun isForeground(): Boolean {
        val activityManager = App.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The running processes are checked, since the task list holds only the app's own tasks.
        return activityManager.runningAppProcesses.orEmpty().any {
            // Only a process with exactly this name counts, and a null process list means not in
            // the foreground.
            it.processName == "hk.com.garmerel.linkcamera" &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
