package hk.com.garmerel.linkcamera.network.photo

import example.startOcrServer

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream

import javax.imageio.ImageIO

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class UploadPhotoWebServiceTest {
    @Test
    fun uploadsParseTheServiceAnswerAndANonImageEndsInError() {
        val card = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(850, 550, BufferedImage.TYPE_INT_RGB), "jpg", card)
        val body = RequestBody.create(MediaType.parse("image/*"), card.toByteArray())
        val server = startOcrServer()
        try {
            val service = UploadPhotoWebService.webService
            for (scan in listOf(service.uploadPhoto("Bearer token", body),
                    service.uploadPhoto2("Bearer token", MultipartBody.Part.createFormData("photo", "card.jpg", body)))) {
                val results = scan.blockingFirst().results!!
                assertEquals("card", results.type)
                assertEquals(mapOf("width" to "850", "height" to "550"), results.meta)
            }
            val status = service.uploadPhoto("Bearer token", RequestBody.create(MediaType.parse("image/*"), "not an image"))
                    .map { 200 }.onErrorReturn { (it as HttpException).code() }.blockingFirst()
            assertEquals(400, status)
        } finally {
            server.destroy()
        }
    }
}
