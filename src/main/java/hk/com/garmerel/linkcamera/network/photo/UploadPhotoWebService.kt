/*
 * Holds one Retrofit client for the OCR service, built on first use of the object; it reads
 * App.context at that moment, so App must already have set it, and answers are parsed with Gson
 * into RxJava 2 types.
 */
package hk.com.garmerel.linkcamera.network.photo

import com.garmerel.cardocr.App
import com.mimevik.R

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object UploadPhotoWebService {
    /**
     * The OCR service's client; its base URL is the ocr_base_url string resource.
     */
    val webService: PhotoApiInterface = Retrofit.Builder()
            .baseUrl(App.context.getString(R.string.ocr_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(PhotoApiInterface::class.java)
}
