/*
 * Retrofit declarations for posting a photo to the detect endpoint. Each call sends an
 * Authorization header and returns an Observable of ResponseScan.
 */
package hk.com.garmerel.linkcamera.network.photo

import com.garmerel.cardocr.model.ResponseScan

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PhotoApiInterface {

    @POST("detect")
    fun uploadPhoto(
            @Header("Authorization") authorization: String,
            @Body file: RequestBody
    ): Observable<ResponseScan>

    /**
     * Sends the file as a single multipart part instead of a raw request body.
     */
    @Multipart
    @POST("detect")
    fun uploadPhoto2(
            @Header("Authorization") authorization: String,
            @Part filePart: MultipartBody.Part
    ): Observable<ResponseScan>
}
