/*
 * Callbacks for a photo upload: success gets the raw response body, failure gets the error.
 */
package hk.com.garmerel.linkcamera.network.photo

import okhttp3.ResponseBody

interface PhotoAPICallback {
    interface UploadPhotoAPICallback {
        fun onUploadPhotoSucceed(responseBody: ResponseBody)
        fun onUploadPhotoFailed(error: Throwable)
    }
}
