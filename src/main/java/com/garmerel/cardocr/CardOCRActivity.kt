/*
 * Runs a card-capture screen: it shows a live back-camera preview, takes one JPEG still, rotates
 * it by its EXIF tag, crops it to a centred 8.5:5.5 card frame and then uploads it or hands it
 * back to the caller. Control flows from onResume through openCamera and stateCallback into
 * createCameraPreview, which starts the repeating preview via updatePreview. takePicture swaps the
 * preview session for a one-shot ImageReader session, and the reader listener writes the bytes to
 * a cache file. handlingPhoto then crops that file off the main thread and calls uploadPhoto on
 * the UI thread. The result leaves through setResult with a "url" extra, plus "result" after a
 * successful upload.
 */
package com.garmerel.cardocr

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ExifInterface
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.mimevik.R
import com.tbruyelle.rxpermissions2.RxPermissions

import hk.com.garmerel.linkcamera.network.photo.UploadPhotoWebService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import util.toPx

class CardOCRActivity : BaseActivity() {

    /**
     * Preview request builder, rebuilt by every createCameraPreview call and reconfigured again in
     * updatePreview before each repeating request.
     */
    protected var captureRequestBuilder: CaptureRequest.Builder? = null

    protected var cameraDevice: CameraDevice? = null

    /**
     * Reader for the shot in progress; takePicture replaces it for every shot and closeCamera
     * closes it.
     */
    private var imageReader: ImageReader? = null

    /**
     * Destination of the current shot, given a new timestamped path in cacheDir by each
     * takePicture and read back by the image listener.
     */
    private var file: File? = null

    protected var cameraCaptureSessions: CameraCaptureSession? = null

    /**
     * Handler bound to mBackgroundThread; image-available and capture callbacks run on it. It is
     * null between onPause and the next onResume.
     */
    private var mBackgroundHandler: Handler? = null
    private var mBackgroundThread: HandlerThread? = null

    protected var captureRequest: CaptureRequest? = null

    private var mFlashSupported: Boolean = false

    /**
     * First JPEG output size reported for the back camera, set in openCamera and reused as the
     * preview buffer size.
     */
    private var surfaceTextureFirstSupportSize: Size? = null

    /**
     * These starting values are overwritten in onCreate from the screen width; widthPercent is the
     * share of the screen width the frame covers and sets how much of the photo is kept.
     */
    var height = 300.toPx()
    var width = 600.toPx()
    var widthPercent = 0.5

    /**
     * JPEG quality used when the cropped bitmap is re-encoded over the original file.
     */
    val IMAGE_QUALITY = 95
    val MAX_TRY_COUNT = 3

    /**
     * Number of failed uploads; it is compared with == MAX_TRY_COUNT, so the reminder modal opens
     * only on the third failure.
     */
    private var count = 0
    private var hint = ""
    private var loadingText = ""
    private var type = "HK"
    private var reminder = ""
    /**
     * Path of the latest photo, returned by handleModalAction once the retry limit is reached.
     */
    private var fileUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_ocr)

        Log.d(Constant.TAG, "CardOCRActivity is created")

        findViewById<TextView>(R.id.logTextView).text = ""

        findViewById<TextureView>(R.id.cameraTextureView).surfaceTextureListener = textureListener

        val semiboldFont = Typeface.createFromAsset(assets, "fonts/PingFangGFS-Medium.ttf")
        val lightFont = Typeface.createFromAsset(assets, "fonts/PingFangGFS-Light.ttf")

        findViewById<TextView>(R.id.layoutHeader).typeface = semiboldFont
        findViewById<TextView>(R.id.layoutHeader).text = intent.getStringExtra("header")

        findViewById<TextView>(R.id.typeTextView).typeface = lightFont
        findViewById<TextView>(R.id.typeTextView).text = intent.getStringExtra("title")

        findViewById<TextView>(R.id.descriptionTextView).typeface = lightFont
        findViewById<TextView>(R.id.descriptionTextView).text = intent.getStringExtra("subtitle")

        findViewById<TextView>(R.id.buttonTextView).typeface = semiboldFont
        findViewById<TextView>(R.id.buttonTextView).text = intent.getStringExtra("button")

        // These extras must be present: a null platform String assigned to these non-null
        // properties throws at runtime.
        hint = intent.getStringExtra("hint")
        loadingText = intent.getStringExtra("loading")

        findViewById<RelativeLayout>(R.id.confirmButton).setOnClickListener {
            handleModalAction()
        }

        type = intent.getStringExtra("type")
        reminder = intent.getStringExtra("reminder")

        // Type "Other" hides the frame overlay; cropBitmapToFile and uploadPhoto also skip
        // cropping and upload for it.
        findViewById<View>(R.id.layoutCaptureArea).visibility = if (type == "Other") View.INVISIBLE else View.VISIBLE

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        val layoutCaptureArea = findViewById<View>(R.id.layoutCaptureArea)
        val params = layoutCaptureArea.layoutParams

        // Worked example: on a 1080 px wide screen where 16.toPx() is 48, width = 1032, height =
        // 1080*5.5/8.5 = 698 and widthPercent ≈ 0.956.
        width = screenWidth - 16.toPx()
        height = (screenWidth * 5.5 / 8.5).toInt()

        widthPercent = width / screenWidth.toDouble()

        params.width = width
        params.height = height

        findViewById<ImageButton>(R.id.takePictureButton).setOnClickListener {
            takePicture()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume")
        startBackgroundThread()
        // When coming back from a pause the texture may already exist, so the camera opens at
        // once; otherwise the listener opens it once the surface is ready.
        if (findViewById<TextureView>(R.id.cameraTextureView).isAvailable) {
            openCamera()
        } else {
            findViewById<TextureView>(R.id.cameraTextureView).surfaceTextureListener = textureListener
        }
    }

    override fun onPause() {
        Log.e(TAG, "onPause")
        // The thread and camera torn down here are both rebuilt in onResume.
        stopBackgroundThread()
        closeCamera()
        super.onPause()
    }

    protected fun startBackgroundThread() {
        // A new thread is created on every resume, because a HandlerThread that has quit cannot be
        // restarted.
        mBackgroundThread = HandlerThread("Camera Background")
        mBackgroundThread?.start()
        mBackgroundHandler = Handler(mBackgroundThread?.looper)
    }

    protected fun stopBackgroundThread() {
        // quitSafely lets messages already queued run before join waits for the thread. The fields
        // are cleared only when join returns normally.
        mBackgroundThread?.quitSafely()
        try {
            mBackgroundThread?.join()
            mBackgroundThread = null
            mBackgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    protected fun takePicture() {
        // Does nothing until stateCallback has stored an open device.
        if (cameraDevice == null) {
            return
        }
        try {
            showLoading(loadingText)

            val map = getFirstBackCameraCharacteristics().get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

            val jpegSizes: Array<Size>? = map?.getOutputSizes(ImageFormat.JPEG)

            // Uses the first reported JPEG size and falls back to 640x480 when the camera gives no
            // configuration map.
            val width = jpegSizes?.firstOrNull()?.width ?: 640
            val height = jpegSizes?.firstOrNull()?.height ?: 480

            // maxImages 1 is enough, since one shot is taken per reader and acquireLatestImage
            // takes it. The last shot's reader is closed here, the current one in closeCamera.
            imageReader?.close()
            val reader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1)
            imageReader = reader
            val outputSurface = ArrayList<Surface>(2)
            outputSurface.add(reader.surface)
            var captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder?.addTarget(reader.surface)
            captureBuilder = configCaptureRequestBuilder(captureBuilder)

            // Makes sure cacheDir exists before the shot's file is named inside it.
            val file = File(cacheDir.toString())
            if (!file.exists()) {
                file.mkdir()
            }

            // The name is the current epoch milliseconds followed by "pic.jpg", so each shot gets
            // its own file.
            this.file = File(cacheDir.toString() + "/" + System.currentTimeMillis() + "pic.jpg")

            val readerListener = object : ImageReader.OnImageAvailableListener {
                // Runs on mBackgroundHandler. A JPEG image has one plane, whose bytes are copied
                // out, written to the file and then passed to handlingPhoto.
                override fun onImageAvailable(reader: ImageReader) {
                    var image: Image? = null

                    try {
                        image = reader.acquireLatestImage()
                        val buffer = image!!.planes.first().buffer
                        val bytes = ByteArray(buffer.capacity())
                        buffer.get(bytes)
                        saveImageInByteFormat(bytes)
                        this@CardOCRActivity.file?.let { handlingPhoto(it.absolutePath) }
                    } catch (e: FileNotFoundException) {
                        hideLoading()
                        e.printStackTrace()
                    } catch (e: IOException) {
                        hideLoading()
                        e.printStackTrace()
                    } finally {
                        image?.close()
                    }
                }
            }

            reader.setOnImageAvailableListener(readerListener, mBackgroundHandler)

            // The new session outputs only to the reader's surface, so it replaces the preview
            // session and the preview stops until createCameraPreview builds it again.
            cameraDevice?.createCaptureSession(outputSurface, object : CameraCaptureSession.StateCallback() {
                override fun onConfigureFailed(session: CameraCaptureSession) {
                    hideLoading()
                }

                override fun onConfigured(session: CameraCaptureSession) {
                    try {
                        captureBuilder?.let {
                            session.capture(it.build(), object : CameraCaptureSession.CaptureCallback() {
                                override fun onCaptureCompleted(
                                    session: CameraCaptureSession,
                                    request: CaptureRequest,
                                    result: TotalCaptureResult
                                ) {
                                    super.onCaptureCompleted(session, request, result)
                                    // When the still completes, a new preview session is built
                                    // from the same TextureView surface.
                                    createCameraPreview()
                                }
                            }, mBackgroundHandler)
                        }
                    } catch (e: CameraAccessException) {
                        hideLoading()
                        e.printStackTrace()
                    }
                }
            }, null)
        } catch (e: CameraAccessException) {
            hideLoading()
            e.printStackTrace()
        }
    }

    private fun handlingPhoto(path: String) {
        fileUrl = path
        // Decoding, rotating and re-encoding the photo run on a plain thread. The upload is then
        // posted to the UI thread because it can show toasts and finish the activity.
        Thread(Runnable {
            val exif = ExifInterface(path)
            val exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Example: EXIF ORIENTATION_ROTATE_90 gives 90, and the bitmap is then turned 90
            // degrees clockwise.
            val rotationDegrees = exifToDegrees(exifOrientation)
            val bitmap = cropBitmapToFile(path, rotationDegrees)

            bitmap?.let {
                // The original file is overwritten with the cropped JPEG, so both the upload and
                // the returned URI point at the cropped image; a failed write uploads nothing.
                if (overwriteBitmapToFile(bitmap, path)) {
                    runOnUiThread {
                        uploadPhoto(path)
                    }
                }
            }
        }).start()
    }

    /**
     * Returns true only when the whole JPEG was compressed, flushed and closed. On an IOException
     * it hides the loading indicator and returns false.
     */
    fun overwriteBitmapToFile(bitmap: Bitmap, path: String): Boolean {
        try {
            FileOutputStream(path).use {
                // compress reports a failed write, such as a full disk, by returning false.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, it)) {
                    throw IOException("Could not write $path")
                }
                it.flush()
                it.close()
            }
            return true
        } catch (e: IOException) {
            hideLoading()
            e.printStackTrace()
        }
        return false
    }

    fun cropBitmapToFile(photoPath: String, rotation: Int): Bitmap? {
        try {
            val matrix = Matrix()
            if (rotation != 0) {
                matrix.preRotate(rotation.toFloat())
            }

            // The file is decoded at full size and, when rotation is non-zero, copied through the
            // matrix with filtering so that width and height match the upright image.
            var bitmap = BitmapFactory.decodeFile(photoPath)
            if (rotation != 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }

            if (type == "Other") {
                return bitmap
            }

            // The crop keeps the on-screen frame's share of the width and the card ratio, centred.
            // Example: a 3000x4000 bitmap with widthPercent 0.9 gives 2700 wide, 1747 high, x 150,
            // y 1126.
            val newWidth = bitmap.width * widthPercent
            val newHeight = 5.5 * newWidth / 8.5
            val newX = ((bitmap.width - newWidth) / 2).toInt()
            val newY = ((bitmap.height - newHeight) / 2).toInt()

            return Bitmap.createBitmap(bitmap, newX, newY, newWidth.toInt(), newHeight.toInt())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    private fun saveImageInByteFormat(bytes: ByteArray) {
        // use output stream to save data into the file
        FileOutputStream(file).use {
            // Writes the raw JPEG bytes to file. use closes the stream, and write errors propagate
            // to the listener's catch blocks.
            it.write(bytes)
        }
    }

    // Create the camera preview session
    protected fun createCameraPreview() {
        // Sizes the preview buffer to surfaceTextureFirstSupportSize, falling back to 1x1 when it
        // is unknown.
        try {
            val surfaceTexture = findViewById<TextureView>(R.id.cameraTextureView).surfaceTexture
            val width = surfaceTextureFirstSupportSize?.width ?: 1
            val height = surfaceTextureFirstSupportSize?.height ?: 1
            surfaceTexture.setDefaultBufferSize(width, height)

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Camera sizes are landscape, so the view's height is the screen width scaled by
            // width/height. Example: 4032x3024 on a 1080 px screen gives 1080*4032/3024 = 1440.
            val textureLayoutHeight = displayMetrics.widthPixels * width / height
            val cameraTextureViewParams = findViewById<TextureView>(R.id.cameraTextureView).layoutParams
            cameraTextureViewParams.height = textureLayoutHeight
            updateCameraLayout()
            // Posted to the main looper because this method is also reached from
            // onCaptureCompleted on the background thread.
            Handler(Looper.getMainLooper()).post {
                findViewById<TextureView>(R.id.cameraTextureView).setLayoutParams(cameraTextureViewParams)
            }

            val surface = Surface(surfaceTexture)
            captureRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            captureRequestBuilder?.addTarget(surface)
            captureRequestBuilder = configCaptureRequestBuilder(captureRequestBuilder)

            cameraDevice?.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    // The camera may have been closed by onPause or an error while the session was
                    // being configured.
                    if (null == cameraDevice) {
                        return
                    }
                    cameraCaptureSessions = cameraCaptureSession
                    updatePreview()
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    toastMessage("Configuration change")
                }
            }, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    private fun updateCameraLayout() {
    }

    private fun toastMessage(message: String) {
        // Callers may run off the main thread, and toasts must be shown from it.
        runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(this@CardOCRActivity, message, Toast.LENGTH_LONG).show()
            }
        })
    }

    @SuppressLint("MissingPermission", "CheckResult")
    private fun openCamera() {
        // The preview size is recorded before permission is asked for, since reading
        // characteristics needs no camera permission.
        val characteristics = getFirstBackCameraCharacteristics()

        val map: StreamConfigurationMap? = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

        surfaceTextureFirstSupportSize = map?.getOutputSizes(ImageFormat.JPEG)?.first()

        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe(object : Consumer<Boolean> {
                // The Boolean covering all three permissions is not used; only CAMERA is checked
                // again before the device is opened.
                override fun accept(isGranted: Boolean?) {
                    // Only the camera permission is needed to open it; the photo goes to the cache dir.
                    if (ContextCompat.checkSelfPermission(this@CardOCRActivity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                    getCameraManager().openCamera(getFirstBackCameraId(), stateCallback, null)
                }
            })
    }

    private fun getCameraManager(): CameraManager {
        return getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    private fun getFirstBackCameraId(): String {
        val manager = getCameraManager()
        // first throws NoSuchElementException when no camera reports LENS_FACING_BACK.
        return manager.cameraIdList.first {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        }
    }

    /**
     * The camera ID is looked up again on every call.
     */
    private fun getFirstBackCameraCharacteristics(): CameraCharacteristics {
        return getCameraManager().getCameraCharacteristics(getFirstBackCameraId())
    }

    private val stateCallback = object : CameraDevice.StateCallback() {
        // Storing the device enables takePicture and lets the preview session be created.
        override fun onOpened(camera: CameraDevice) {
            Log.e(TAG, "onOpened")
            cameraDevice = camera
            createCameraPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            // Both disconnection and errors release the device and reader through closeCamera.
            closeCamera()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            closeCamera()
        }
    }

    var textureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        // Only availability is acted on; size changes and frame updates are ignored.
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true tells TextureView to release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    protected fun updatePreview() {
        // Reapplies auto mode and JPEG orientation, then streams the preview repeatedly without
        // observing its results.
        captureRequestBuilder = configCaptureRequestBuilder(captureRequestBuilder)
        captureRequestBuilder?.let {
            cameraCaptureSessions?.setRepeatingRequest(it.build(), null, mBackgroundHandler)
        }
    }

    fun configCaptureRequestBuilder(captureRequestBuilder: CaptureRequest.Builder?): CaptureRequest.Builder? {
        // Sets automatic 3A control and the JPEG orientation for the current display rotation; for
        // example ROTATION_0 gives 90. The builder passed in is mutated and returned.
        captureRequestBuilder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)

        captureRequestBuilder?.set(CaptureRequest.JPEG_ORIENTATION,
            ORIENTATIONS.get(windowManager.defaultDisplay.rotation))

        return captureRequestBuilder
    }

    private fun closeCamera() {
        // Nulling cameraDevice makes takePicture return early and makes a pending preout
        // onConfigured stop.
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.close()
        imageReader = null
    }

    private fun uploadPhoto(url: String) {
        if (type == "Other") {
            hideLoading()

            val intent = Intent()
            intent.putExtra("url", "file://$url")
            setResult(Activity.RESULT_OK, intent)
            finish()

            return
        }

        val file = File(url)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        UploadPhotoWebService.webService.uploadPhoto(
            "Bearer YOUR_API_TOKEN",
            fileBody
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { data ->
                    hideLoading()

                    val intent = Intent()
                    // On success the response's results are returned as a Serializable extra
                    // together with the local file URL.
                    intent.putExtra("result", data.results as Serializable)
                    intent.putExtra("url", "file://$url")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                },
                {
                    // On failure the caller's hint text is shown and the failure counted; the user
                    // can retake, and the third failure opens the reminder modal.
                    hideLoading()
                    Toast.makeText(this, hint, Toast.LENGTH_SHORT).show()

                    count++
                    if (count == MAX_TRY_COUNT) {
                        showReminder()
                    }
                }
            )
    }

    private fun showReminder() {
        // The description text is replaced with the reminder text before the modal is shown.
        findViewById<TextView>(R.id.descriptionTextView).text = reminder

        findViewById<RelativeLayout>(R.id.modalLayout).visibility = View.VISIBLE
    }

    private fun handleModalAction() {
        // Once the retry limit is reached, confirming returns the photo's URL without any OCR
        // result; before that, confirming only hides the modal.
        if (count == MAX_TRY_COUNT) {
            val intent = Intent()
            intent.putExtra("url", "file://$fileUrl")
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            findViewById<RelativeLayout>(R.id.modalLayout).visibility = View.INVISIBLE
        }
    }

    private fun exifToDegrees(exifOrientation: Int): Int {
        // Only the three pure rotations are handled; normal, flipped, transposed and unknown
        // values all give 0.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    companion object {
        private val TAG = CardOCRActivity::class.java.simpleName
        /**
         * Maps display rotation to JPEG orientation degrees for configCaptureRequestBuilder.
         */
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }

        val KEY_NOTIFICATION = "KEY_NOTIFICATION"
        val PHOTO_TAKING_ACTION = "PHOTO_TAKING_ACTION"
        /**
         * Each read builds a new Intent carrying only the PHOTO_TAKING_ACTION action.
         */
        val intentToTakePhoto: Intent
            get() = Intent(PHOTO_TAKING_ACTION)
    }
}
