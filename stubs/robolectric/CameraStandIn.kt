/*
 * Stand-in for the camera device under Robolectric, whose camera shadows open a camera but never
 * complete a capture. CameraStandIn.install adds a back camera whose one JPEG size is the photo's;
 * the shadows below fill the gaps: a capture session made with a null handler uses the current
 * looper, capture sends one frame to each target surface and then calls onCaptureCompleted, and
 * an ImageReader image's plane holds the JPEG bytes of the photo the camera sees.
 */
package stubs

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.hardware.camera2.impl.CameraDeviceImpl
import android.media.Image
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface

import java.io.ByteArrayInputStream
import java.nio.ByteBuffer

import javax.imageio.ImageIO

import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraDeviceImpl
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder

object CameraStandIn {
    /** The JPEG file the camera sees. */
    var photo = ByteArray(0)

    fun install(context: Context, photo: ByteArray) {
        this.photo = photo
        val image = ImageIO.read(ByteArrayInputStream(photo))
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // 0x21 is BLOB, the internal format that JPEG sizes are listed under.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, Size(image?.width ?: 640, image?.height ?: 480)).build())
        shadowOf(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", characteristics)
    }
}

@Implements(value = CameraDeviceImpl::class, isInAndroidSdk = false)
class ShadowCameraDevice : ShadowCameraDeviceImpl() {
    @Implementation
    override fun createCaptureSession(outputs: List<Surface>, callback: CameraCaptureSession.StateCallback, handler: Handler?) {
        super.createCaptureSession(outputs, callback, handler ?: Handler(Looper.myLooper()!!))
    }
}

@Implements(value = CameraCaptureSessionImpl::class, isInAndroidSdk = false)
class ShadowCaptureSession : ShadowCameraCaptureSessionImpl() {
    @RealObject
    lateinit var session: CameraCaptureSessionImpl

    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        for (surface in request.targets) {
            surface.unlockCanvasAndPost(surface.lockCanvas(null))
        }
        val result = Shadow.newInstanceOf(TotalCaptureResult::class.java)
        (handler ?: Handler(Looper.myLooper()!!)).post { callback?.onCaptureCompleted(session, request, result) }
        return 1
    }
}

@Implements(className = "android.media.ImageReader\$SurfaceImage")
class ShadowCameraImage : ShadowImageReader.ShadowSurfaceImage() {
    @Implementation
    fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(CameraStandIn.photo)
    })
}
