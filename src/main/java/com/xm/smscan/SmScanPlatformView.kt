/*
 * Embeds a ZBar camera scanner in Flutter as a platform view, with a per-view method channel that
 * carries commands in and results out. The constructor inflates the layout and configures the
 * decoder from the creation args. It then starts the camera directly or requests camera
 * permission, in which case the camera starts from the permission callback once granted. Each
 * decoded code goes to Dart as "onCaptured" with a planned photo path, and the Dart reply decides
 * whether the preview frame is saved as a rotated JPEG on an IO coroutine. With OCR enabled,
 * recognized text is sent as "onOCRResult" and Dart's boolean reply is handed back to the OCR
 * callback. dispose removes the channel handler and permission listener and stops the camera.
 */
package com.xm.smscan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Build
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.lifecycle.coroutineScope

import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.core.ScanResult
import cn.bingoogolapple.qrcode.zbar.ZBarView

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformView

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.activity.ActivityBinding

internal class SmScanPlatformView(
    messenger: BinaryMessenger,
    private val context: Context,
    private val activity: Activity,
    private val activityPluginBinding: ActivityBinding,
    viewId: Int,
    args: Map<String, Any>
) : PlatformView,
    MethodChannel.MethodCallHandler,
    QRCodeView.Delegate {
    /**
     * The name includes viewId, so each scanner on screen talks over its own channel.
     */
    private val channel: MethodChannel = MethodChannel(messenger, "smscan/scan/method_$viewId")
    private var rootView: View? = null
    private var zbarView: ZBarView? = null
    /**
     * The torch state is tracked only here, and toggleTorchMode flips it without asking the
     * camera.
     */
    private var torchOn = false
    /**
     * lastResult and lastScanTime together drop a repeated code. lastScanTime starts at
     * construction and later changes only when Dart answers onCaptured successfully.
     */
    private var lastResult: String? = null
    private var lastScanTime = System.currentTimeMillis()
    /**
     * When true, startPreview does not show the scan box.
     */
    private var ocrInitialized = false
    /**
     * Compared in onPermissionResult so permission results for other request codes are ignored.
     */
    private val cameraRequestCode = 0x1989
    val tag = "SmScanPlatformView"
    /**
     * Held in a field so the same instance can be removed again in dispose.
     */
    private val permissionListener = PluginRegistry.RequestPermissionsResultListener { requestCode, permissions, grantResults ->
        this@SmScanPlatformView.onPermissionResult(requestCode, permissions, grantResults)
    }

    init {
        channel.setMethodCallHandler(this)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        rootView =
            activity.layoutInflater.inflate(R.layout.sm_scan_platform_view, null)
        val localZbarView =
            rootView!!.findViewById<ZBarView>(R.id.fl_camera_preview)
        localZbarView.setDelegate(this)
        localZbarView.hideScanBox()
        // Falls back to type 2 when decodeType is missing or not an Int.
        localZbarView.setType(
            BarcodeType.CUSTOM,
            (args["decodeType"] as? Int) ?: 2
        )
        // Only a Boolean true enables photo data; a missing or other value disables it.
        localZbarView.setReturnPhotoData(args["takePhoto"] == true)
        zbarView = localZbarView
        // Runs after zbarView is assigned, because startCamera reaches the view only through that
        // field.
        checkCameraPermission()

      // OCR mode turns off the low-resolution model and marks ocrInitialized so the scan box stays
      // hidden.
      if (args["initOCR"] == true) {
            ocrInitialized = true
            zbarView?.setLowResolutionModel(false)
            zbarView?.initOcr(activity) { ocrResult, cb ->
                channel.invokeMethod("onOCRResult",
                    ocrResult.text,
                    object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            // A null or non-Boolean reply counts as false, the same as an error
                            // reply.
                            val uploadResult = result as? Boolean ?: false
                            cb.onResult(uploadResult)
                        }
                        override fun error(
                            errorCode: String, errorMessage: String?, errorDetails: Any?
                        ) {
                            cb.onResult(false)
                        }

                        override fun notImplemented() {}
                    })
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true.
     */
    private fun hasCameraPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val cameraState = activity
                .checkSelfPermission(
                    Manifest.permission.CAMERA
                )
            if (cameraState != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun checkCameraPermission() {
        if (hasCameraPermission()) {
            startCamera()
        } else {
            // The listener is registered only when a request is actually made. If permission is
            // denied, nothing starts.
            activityPluginBinding.addRequestPermissionsResultListener(permissionListener)
            ActivityCompat.requestPermissions(
                activity,
                arrayOf<String>(Manifest.permission.CAMERA),
                cameraRequestCode
            )
        }
    }

    private fun onPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // Returns true only for this view's request code with the first result granted.
        if (requestCode == cameraRequestCode) {
            if (grantResults != null && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
                return true
            }
        }
        return false
    }

    private fun startCamera() {
        // post queues startPreview on the view's UI thread, so it runs after the current work such
        // as the constructor or the permission callback.
        zbarView?.post {
            startPreview()
        }
    }

    private fun startPreview() {
        val manufacturer: String = Build.MANUFACTURER
        // 这里只简单区分了vivo手机
        if (!manufacturer.equals("vivo", ignoreCase = true)) {
            zbarView?.setDisplayOrientation(activity)
        }
        zbarView?.startCamera()
        zbarView?.startSpotting()
        if (!ocrInitialized) {
            // In plain scan mode the scan box appears 500 ms after the camera starts.
            zbarView?.postDelayed({ configureScanBox() }, 500)
        }
    }

    /**
     * 注释：设置单扫码模式下扫描框的属性
     */
    private fun configureScanBox() {
        // 设置识别整个屏幕还是识别扫描框内
        zbarView?.scanBoxView?.setOnlyDecodeScanBoxArea(true)
        zbarView?.showScanBox()
    }

    override fun onScanResult(data: ScanResult) {
        // 这里是通过修改了该框架的源码来获得拍摄的照片
        val result = data.text
        val now = System.currentTimeMillis()
        // Example: code "A" answered at t=0, then "A" again at t=2000 is skipped with spotting
        // restarted, while "A" at t=2600 or "B" at any time goes through. Empty or null text is
        // always skipped.
        if (result.isNullOrEmpty() || (lastResult == result && now - lastScanTime <= 2500)) {
            //小于2.5秒
            zbarView?.startSpotting()
            return
        }
        lastResult = result
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files dir is used instead.
        val folder = activity.getExternalFilesDir("scanPics")
            ?: File(activity.filesDir, "scanPics")
        // Slashes are replaced so the text cannot form subdirectories, and the text is cut to 64
        // characters so the name stays within the file system's 255 bytes. The timestamp keeps
        // repeated codes from overwriting each other.
        val photoFile = File(folder, "${result.replace('/', '_').take(64)}_$now.jpg")
        // The path is sent before any file exists; the file is written only if Dart replies 2.
        channel.invokeMethod("onCaptured", mapOf("data" to result, "photoPath" to photoFile.absolutePath, "ts" to now), object :
            MethodChannel.Result {
            override fun success(result: Any?) {
                lastScanTime = System.currentTimeMillis()
                // A reply of 2 asks for the photo. Any other Int, null or non-Int reply writes no
                // file.
                val upload = result as? Int ?: 0
                if (upload == 2) {
                    // The folder is created on the calling thread before the IO coroutine starts.
                    photoFile.parentFile?.mkdirs()
                    (activity as? FlutterActivity)?.lifecycle?.coroutineScope?.launch(Dispatchers.IO) {
                        savePhoto(data, photoFile)
                    }
                }
                // Spotting resumes at once without waiting for the save to finish.
                zbarView?.startSpotting()
            }

            override fun error(
                errorCode: String, errorMessage: String?, errorDetails: Any?
            ) {
                zbarView?.startSpotting()
            }

            override fun notImplemented() {}
        })
    }

    /**
     * Encodes the NV21 preview frame to JPEG at quality 60 and decodes it back as a bitmap. It
     * then rotates the bitmap 90° and writes it to photoFile as JPEG at quality 80. For example, a
     * 1920×1080 frame is saved as 1080×1920.
     */
    private fun savePhoto(data: ScanResult, photoFile: File) {
        ByteArrayOutputStream().use { stream ->
            val yuv = YuvImage(data.nv21, ImageFormat.NV21, data.width, data.height, null)
            yuv.compressToJpeg(Rect(0, 0, data.width, data.height), 60, stream)
            val bytes = stream.toByteArray()
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha and
            // colour depth.
            val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 }
            var bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            val matrix = Matrix().apply { setRotate(90f, (bmp.width / 2).toFloat(), (bmp.height / 2).toFloat()) }
            // createBitmap applies the matrix, swapping width and height, and the true flag
            // enables filtering.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            BufferedOutputStream(FileOutputStream(photoFile)).use {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, it)
                it.flush()
            }
            Log.d(tag, "save photo to: ${photoFile.absolutePath}")
        }
    }

    /**
     * Each known method replies success(null) after acting. Unknown methods reply notImplemented
     * and return early, so only one reply is sent.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "resume" -> {
                zbarView?.startSpotting()
            }

            "pause" -> {
                zbarView?.stopSpotting()
            }

            "setOCRArea" -> {
                // Top and bottom are dp values, and a missing key counts as 0.
                val ocrArea = call.arguments as Map<String, Double>
                val ocrTop = context.dpToPx(ocrArea["top"] ?: 0.0)
                val ocrBottom = context.dpToPx(ocrArea["bottom"] ?: 0.0)
                zbarView?.also { view ->
                    // 识别区域：从上边界下移20%，高度取60%
                    val ocrHeight = (ocrBottom - ocrTop).toDouble()
                    // Example: top 100 px and bottom 600 px give a height of 500, so the OCR area
                    // starts at 200 with height 300, which is the middle 60% of the band.
                    view.setOcrArea((ocrTop + ocrHeight * 0.2).toInt(), (ocrHeight * 0.6).toInt())
                }
            }

            "startPhoneOCR" -> {
                // A non-Boolean argument turns OCR off.
                val start = call.arguments as? Boolean ?: false
                zbarView?.setOcrOn(start)
            }

            "takePhoto" -> {
                zbarView?.setReturnPhotoData(call.arguments as? Boolean ?: false)
            }
           "toggleTorchMode" -> {
                torchOn = !torchOn
                if (torchOn) zbarView?.turnTorchOn() else zbarView?.turnTorchOff()
           }
            else -> {
                result.notImplemented()
                return
            }
        }
        result.success(null)
    }

    override fun dispose() {
        // The handler is removed first, so later channel calls no longer reach this view while the
        // camera stops.
        channel.setMethodCallHandler(null)
        activityPluginBinding.removeRequestPermissionsResultListener(permissionListener)
        zbarView?.stopCamera()
    }

    override fun getView(): View {
        // rootView is assigned in init, so it is non-null here.
        return rootView!!
    }

    /**
     * Camera open failures are not reported to Dart.
     */
    override fun onCameraOpenFailed() {}
}
