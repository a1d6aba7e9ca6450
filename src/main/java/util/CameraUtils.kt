/*
 * Stores integer camera settings under caller-chosen keys in private shared preferences, and turns
 * strings into SHA-1 hex digests.
 */
package util

import android.content.Context

import com.garmerel.cardocr.App

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CameraUtils {

    val KEY_CAMERA_CONFIG = "KEY_CAMERA_CONFIG"
    val KEY_CAMERA_SHARED_PREFERENCE = "KEY_CAMERA_SHARED_PREFERENCE"

    fun saveInfo(key: String, value: Int) {
        val sharedPreferences = App.context
                .getSharedPreferences(KEY_CAMERA_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInfo(
            key: String
    ): Int {
        val sharedPreferences = App.context
                .getSharedPreferences(KEY_CAMERA_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        // Returns 0 for a key that was never saved.
        return sharedPreferences.getInt(key, 0)
    }

    fun getSHA(input: String): String { // SHA-1 digest of the input as lowercase hex

        var toReturn = ""
        // Any algorithm or encoding failure is printed, and the result stays an empty string.
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            digest.reset()
            digest.update(input.toByteArray(charset("UTF-8")))
            // A 20-byte SHA-1 digest becomes a 40-character string.
            toReturn = bytesToHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return toReturn
    }

    fun bytesToHex(bytes: ByteArray): String { // two lowercase hex digits per byte
        val sb = StringBuilder()
        for (b in bytes) {
            // %02x prints a signed byte in its unsigned two-digit form, so -1 becomes ff.
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }
}
