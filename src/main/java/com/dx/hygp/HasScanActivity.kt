/*
 * Provides an abstract Flutter activity that collects barcodes from many kinds of handheld scanner
 * and hands each one, trimmed, to the subclass's onBarcodeScanned. startScanning picks a source
 * from Build.MANUFACTURER and the model: a broadcast receiver over a shared intent filter, a
 * scanner SDK callback, a native JNI callback or an IOManager listener; stopScanning undoes that
 * setup. Every path meets in dispatchScanData, which drops input while the activity is not resumed
 * or while decodeBusy is set. The subclass must call setDecodeBusy(false) before the next code is
 * accepted. Some models also capture an image per scan, saved as a JPEG named after the barcode
 * before the barcode is delivered.
 */
package com.dx.hygp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.device.DeviceManager
import android.device.ScanManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.logging.Logger
import com.android.dev.BarcodeAPI
import com.example.iscandemo.iScanInterface
import com.melnorix.service.BarcodePacket
import com.melnorix.service.IOManager
import com.zltd.industry.ScannerManager
import io.flutter.embedding.android.FlutterActivity
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import norbeto.android.app.NorbetoJNI
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scan.ScanCallback

/**
 * Subclasses implement onBarcodeScanned and drive startScanning and stopScanning. The lifecycle
 * overrides below keep the screen-on flag and the resumed gate in step with whether scanning has
 * started.
 */
abstract class HasScanActivity : FlutterActivity(), NorbetoJNI.ScanCallBack, ScanCallback {

    /**
     * Set by dispatchScanData before each delivery and cleared only by setDecodeBusy(false) or
     * stopScanning. It is volatile so a write on one thread is seen on others.
     */
    @Volatile
    private var decodeBusy = false
    /**
     * Kept so stopScanning can remove the exact listener instance that was added.
     */
    private var scannerStatusListener: ScannerManager.IScannerStatusListener? = null

    private val _tag = "HasScanActivity"

    /**
     * Used as the tag by every log call here; subclasses may override it.
     */
    open val logTag: String
        get() = _tag

    abstract fun onBarcodeScanned(barcode: String)
    /**
     * The two-argument result callback is accepted and ignored.
     */
    override fun onScanResults(data: String?, type: Int) {}

    // 统一交给 onBarcodeScanned 处理的数据处理方式
    private fun dispatchScanData(value: String?) {
        // Example: "  A12 " arrives while idle and resumed, and onBarcodeScanned gets "A12". A
        // second code that arrives before setDecodeBusy(false) is dropped.
        if (decodeBusy || !resumed || value.isNullOrEmpty()) return
        // Set before the callback, so a code that arrives while onBarcodeScanned runs is also
        // dropped.
        decodeBusy = true
        onBarcodeScanned(value.trim())
    }

    private fun onBarcodePacket(activity: HasScanActivity, packet: BarcodePacket?) {
        // Moves handling onto the UI thread before any activity state is touched.
        activity.runOnUiThread { handleBarcodePacket(packet, activity) }
    }

    private fun handleBarcodePacket(packet: BarcodePacket?, activity: HasScanActivity) {
        // A null packet or null barcode becomes "", which is filtered out below, so nothing is
        // dispatched.
        val raw = packet?.barcode ?: ""
        // Removes everything RegexHolder.nonAlphanumericRegex matches before logging and
        // dispatching.
        val clean = RegexHolder.nonAlphanumericRegex.replace(raw, "")
        Logger.info(activity.logTag, clean)
        if (clean.isNotEmpty()) activity.dispatchScanData(clean)
    }

    // ubx
    private var manager: ScanManager? = null

    /**
     * Lazy, so startScanning can add manufacturer-specific actions before the single
     * registerReceiver call. Actions added after that registration are not received.
     */
    private val scanIntentFilter by lazy {
        IntentFilter("com.android.receive_scan_action").apply {
            addAction("android.intent.action.GET_SCANDATA")
            // zltd n5 - 2
            addAction("android.intent.action.RECEIVE_SCANDATA_BROADCAST")

            addAction("android.intent.action.RECEIVE_SCANDATA")

            // DT50S and DT50X models leave this action out of the filter.
            if (!isDt50Series) {
                //  ubx
                addAction("urovo.rcv.message")
            }

            // UROVO
            addAction("android.intent.ACTION_DECODE_DATA")
            // seuic
            addAction("com.yto.barcode.broadcast")
            // norbeto k211
            addAction("android.intent.action.SCANRESULT")
        }
    }

    /**
     * Each branch reads the barcode from a different extra key and dispatches only non-empty text.
     * Only actions that are in scanIntentFilter when it is registered ever reach this receiver.
     */
    private val scanReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without an action is ignored.
                val action = intent.action ?: return

                when (action) {
                    // seuic
                    "com.android.server.scannerservice.broadcast", "com.android.server.scannerservice.bababa" -> {
                        val result = intent.getStringExtra("scannerdata").let {
                            it?.trim()?.removeSuffix("\n")
                        }
                        Logger.e(logTag, "seuic onReceive  data = $result")
                        if (!result.isNullOrEmpty()) dispatchScanData(result)
                    }
                    // DoubleBird
                    "android.scanservice.action.UPLOAD_BARCODE_DATA", "com.android.START_SOFT_RESULT" -> {
                        val result = intent.getStringExtra("barcode")
                        Logger.e(logTag, "DoubleBird onReceive data = $result")
                        if (!result.isNullOrEmpty()) dispatchScanData(result)
                    }
                    // AUTOID
                    "com.best.android.receivescanaction" -> {
                        val result = intent.getStringExtra("data").let {
                            it?.trim()?.removeSuffix("\n")
                        }
                        Logger.e(logTag, "AUTOID onReceive  data = $result")
                        if (!result.isNullOrEmpty()) dispatchScanData(result)
                    }
                    "com.android.receive_scan_action" -> {
                        val data = intent.getStringExtra("data")?.trim().also {
                            Logger.e(logTag, "onReceive: $it")
                        }
                        if (!data.isNullOrEmpty()) dispatchScanData(data)
                    }
                    // zltd
                    "android.intent.action.RECEIVE_SCANDATA", "android.intent.action.GET_SCANDATA" -> {
                        val data = intent.getStringExtra("android.intent.extra.SCAN_DATA")?.trim()
                                .also {
                                    Logger.e(logTag, "zltd onReceive: $it")
                                }
                        if (!data.isNullOrEmpty()) dispatchScanData(data)
                    }
                    // zltd n5 - 2
                    "android.intent.action.RECEIVE_SCANDATA_BROADCAST" -> {
                        val data = intent.getStringExtra("android.intent.extra.SCAN_BROADCAST_DATA")?.trim()
                                .also {
                                    Logger.e(logTag, "zltd n5 - 2 onReceive: $it")
                                }
                        if (!data.isNullOrEmpty()) dispatchScanData(data)
                    }
                    // ubx
                    "urovo.rcv.message" -> {
                        // The byte array comes from the extra key "barocode", spelled as it
                        // stands. Without that extra the broadcast is ignored.
                        val array = intent.getByteArrayExtra("barocode") ?: return
                        val length = intent.getIntExtra("length", 0)
                        val barcodeType = intent.getByteExtra("barcodeType", 0.toByte())
                        // The length is capped at the array size. Example: length 20 with 16 bytes
                        // decodes 16 bytes. A missing length defaults to 0, gives "", and nothing
                        // is dispatched.
                        val data = String(array, 0, min(length, array.size))

                        Logger.e(logTag, "ubx onReceive type = ${barcodeType.toInt()}  data = $data")
                        // Results whose barcodeType is 115 are logged but never dispatched.
                        if (data.isNotEmpty() && barcodeType.toInt() != 115) dispatchScanData(data)
                    }
                    // UROVO
                    "android.intent.ACTION_DECODE_DATA" -> {
                        val value = intent.getStringExtra("barcode_string") ?: return
                        Logger.e(logTag, "UROVO onReceive data = $value")
                        if (value.isNotEmpty()) {
                            // On M9 models the first decode is stashed and an image capture is
                            // requested. The barcode is delivered later by captureImageReceiver.
                            // While a stash is pending, further decodes are dispatched directly.
                            if (isM9Series && lastData.isEmpty()) {
                                lastData = value
                                this@HasScanActivity.sendBroadcast(Intent("action.scanner_capture_image"))
                            } else {
                                dispatchScanData(value)
                            }
                        }
                    }
                    // norbeto k211
                    "android.intent.action.SCANRESULT" -> {
                        // While the scan interface from startScanning is registered, this
                        // broadcast is ignored.
                        if (scanInterface != null) return
                        val data = intent.getStringExtra("value") ?: return
                        Logger.e(logTag, "norbeto k211 data = $data")
                        if (data.isNotEmpty()) {
                            dispatchScanData(data)
                        }
                    }
                    "com.yto.barcode.broadcast" -> {
                        val result = intent.getStringExtra("barcode") ?: return
                        Logger.e(logTag, "seuic onReceive data = $result")
                        if (result.isNotEmpty()) {
                            dispatchScanData(result)
                        }
                    }
                    // iData
                    "com.jt.jitu.scan_receive_scan_action" -> {
                        val result = intent.getStringExtra("JT_JITU_SCANDATA")
                        Logger.e(logTag, "iDATA onReceive  data = $result")
                        if (!result.isNullOrEmpty()) {
                            dispatchScanData(result)
                        }
                    }
                    // EVROVEL SUNMI
                    "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED" -> {
                        val result = intent.getStringExtra("data")
                        Logger.e(logTag, "EVROVEL SUNMI onReceive  data = $result")
                        if (!result.isNullOrEmpty()) {
                            dispatchScanData(result)
                        }
                    }
                }
            }
        }
    }

    private var scannerManager: ScannerManager? = null
    /**
     * True once startScanning opens BarcodeAPI. onKeyDown then routes trigger keys to scan(), and
     * stopScanning detaches the callback and closes the API.
     */
    private var barcodeApiOpened = false
    /**
     * Built in startScanning and attached to BarcodeAPI only after the receivers are registered.
     */
    private var resultCallback: ((String) -> Unit)? = null

    /**
     * Set for the HYIPC manufacturer. It enables the F4–F7 trigger keys and the listener removal
     * in stopScanning.
     */
    private var hyipcMode = false

    // idata scan interface
    private var scanInterface: iScanInterface? = null

    /**
     * Handles the image result that follows a scan on M9 and DT50 models. It is registered only
     * when startScanning finds or creates the image directory.
     */
    private val captureImageReceiver by lazy {
        object : BroadcastReceiver() {
            // 拍照处理
            val ticketNRegex = Regex("[a-zA-Z0-9]+")

            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action != "scanner_capture_image_result") return
                val data = intent.getByteArrayExtra("bitmapBytes")
                // Without an image, or with a code unfit for a file name, nothing is saved, but
                // the stashed barcode is still delivered and cleared below.
                if (data != null && data.isNotEmpty()) {
                    //  创建日期文件夹
                    val dir = File(imagePath, dateFormat.format(Date()))
                    dir.mkdirs()
                    if (isDt50Series) {
                        // DT50 models send the barcode with the image. If that extra is missing,
                        // the receiver returns before dispatching or clearing lastData.
                        this@HasScanActivity.lastData = intent.getStringExtra("barcode")?.trim() ?: return
                    }

                    if (this@HasScanActivity.lastData.matches(ticketNRegex)) {
                        // 保存图片
                        val file = File(dir, "${this@HasScanActivity.lastData}.jpg")
                        // The image is decoded and written on the IO dispatcher. Dispatch below
                        // does not wait for the file to be written.
                        lifecycleScope.launch(Dispatchers.IO) {
                            saveImageCopy(file, data)
                        }
                    }
                }
                if (this@HasScanActivity.lastData.isNotEmpty()) {
                    dispatchScanData(this@HasScanActivity.lastData)
                }

                // Cleared so the next M9 decode starts a new capture cycle.
                this@HasScanActivity.lastData = ""
            }
        }
    }

    /**
     * Readable by others but set only here: an OCRImage directory, or a fixed path on T1 and K1
     * models. It stays empty when no image directory applies.
     */
    var imagePath = ""
        private set
    /**
     * Barcode held between an M9 decode and its image result, or taken from a DT50 image result.
     */
    private var lastData = ""


    private fun saveImageCopy(
        file: File,
        data: ByteArray
    ) {
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four, which halves the decoded
        // bitmap's memory. The JPEG is written at quality 80.
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        val bm = BitmapFactory.decodeByteArray(data, 0, data.size, options)
        // 保存图片
        BufferedOutputStream(FileOutputStream(file)).use { out ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.flush()
        }
        Log.d(logTag, "save photo to: ${file.absolutePath}")
    }

    // norbeto
    private var norbetoJni: NorbetoJNI? = null
    /**
     * True while the JNI scanner is meant to be on. strikeScan flips it, and onScanResults
     * restarts the scanner only while it is true.
     */
    private var scanKeyToggle = true

    /**
     * Holds "is_support_k2_key", which is set to false once JNI setup fails so later starts skip
     * that path.
     */
    private val prefs: SharedPreferences by lazy {
        getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyyMMdd") }

    private val manufacturer = Build.MANUFACTURER

    /**
     * Trims the model and removes all whitespace. Example: " M9 C " becomes "M9C", which the
     * series checks below then match.
     */
    private val model: String
        get() = Build.MODEL?.trim { it <= ' ' }?.replace("""\s*""".toRegex(), "") ?: ""

    /**
     * Compares the raw Build.MODEL, not the normalized model. It is true only on the two listed
     * SDK levels, and only while the preference has not been turned off.
     */
    private val isK2Key
        get() = Build.VERSION.SDK_INT in arrayOf(
            Build.VERSION_CODES.N,
            Build.VERSION_CODES.LOLLIPOP_MR1
        ) && Build.MODEL == "K2" && prefs.getBoolean("is_support_k2_key", true)

    private val isK211: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.MODEL.equals("k211", true)

    private val isW571: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.MODEL == "W571"

    private val isDt50Series: Boolean
        get() = model in arrayOf("DT50S", "DT50X")

    private val isM9Series: Boolean
        get() = model in arrayOf("M9", "M9.", "M9'", "M9C")

    /**
     * Order matters: the manufacturer branch adds filter actions and opens SDKs, then the image
     * receivers are set up, then scanReceiver is registered, and only then do decoding and
     * callbacks start. Pair each call with stopScanning.
     */
    protected fun startScanning() {
        scanningStarted = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Logger.e(logTag, "device == $manufacturer  $model")

        // The match is exact and case-sensitive. Any other manufacturer gets only the actions
        // built into scanIntentFilter.
        when (manufacturer) {
            // seuic
            "SEUIC", "AUTOID" -> {
                scanIntentFilter.addAction("com.android.server.scannerservice.broadcast")
                scanIntentFilter.addAction("com.android.server.scannerservice.bababa")
                sendBroadcast(Intent("com.seuic.action.START_SCANSERVICE"))
                sendBroadcast(Intent("com.ixletra.onStartScan"))
                scanIntentFilter.addAction("com.best.android.receivescanaction")
            }
            // evrovel
            "EVROVEL", "SUNMI" -> {
                scanIntentFilter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")
                if (model == "赤霄-1") {
                    Environment.getExternalStorageDirectory()?.let {
                        val file = File(it, "OCRImage")
                        if (file.exists()) {
                            imagePath = file.absolutePath
                        }
                    }
                }
            }
            // ubx
            "UBX" -> {
                // Both managers are created by reflection through their no-argument constructors.
                manager = ScanManager::class.java.newInstance()
                manager?.openScanner()
                manager?.switchOutputMode(0)
                val deviceManager = DeviceManager::class.java.newInstance()
                deviceManager?.enableHomeKey(true)
                deviceManager?.enableStatusBar(true)
            }
            // zltd
            "alps" -> {
                // Any exception in this branch is printed and swallowed, and startScanning goes on
                // to register the broadcast receiver.
                try {
                    when (model) {
                        "simphone", "n5", "N5" -> {
                            scannerManager = ScannerManager.getInstance()
                            scannerManager?.scannerEnable(true)
                        }
                        "C40" -> {
                            // Only the C40 model takes this path. Its callback dispatches
                            // non-empty results, and the trigger keys are handled in onKeyDown.
                            barcodeApiOpened = true
                            BarcodeAPI.getInstance().open()
                            Logger.info(logTag, " machineCode :" + BarcodeAPI.getInstance().machineCode + " ")
                            resultCallback = {
                                if (it.isNotEmpty()) {
                                    dispatchScanData(it)
                                }
                            }
                        }
                        else -> {
                            scannerManager = ScannerManager.getInstance()
                            scannerManager?.scannerEnable(true)
                            scannerStatusListener =
                                object : ScannerManager.IScannerStatusListener {
                                    override fun onScannerStatusChanage(i: Int) {
                                        Logger.e(
                                            logTag,
                                            "status: $i"
                                        )
                                    }

                                    override fun onScannerResultChanage(bytes: ByteArray?) {
                                        if (bytes == null || bytes.isEmpty()) return
                                        // The listener's bytes are decoded with the platform
                                        // default charset on the UI thread.
                                        runOnUiThread {
                                            val data = String(bytes)
                                            Logger.e(logTag, "alps onScannerResultChanage: $data")
                                            dispatchScanData(data)
                                        }
                                    }
                                }
                            scannerManager?.addScannerStatusListener(scannerStatusListener)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "HYIPC" -> {
                hyipcMode = true
                // Packets go through onBarcodePacket, which strips non-alphanumeric characters
                // before dispatch.
                IOManager.INSTANCE.addBarcodeListener { packet ->
                    onBarcodePacket(this@HasScanActivity, packet)
                }
            }
            "norbeto" -> {
                // The JNI path is used only on these models. If it throws, the preference is
                // switched off and norbetoJni stays null.
                if (isK2Key || isW571 || isK211) {
                    norbetoJni =
                        try {
                            NorbetoJNI.getInstance(this)?.apply {
                                TurnOnStatusBarExpand()
                                Enable_back_touch_screen()
                                Enable_home_touch_screen()
                                Enable_menu_touch_screen()
                                SetScannerOn()
                                SetScannerStart()
                            }
                        } catch (e: Exception) {
                            prefs.edit().putBoolean("is_support_k2_key", false).apply()
                            null
                        }
                } else {
                    // Other models of this manufacturer only get a settings broadcast, and no scan
                    // source is set up here.
                    val intent = Intent("com.android.service_settings")
                    intent.putExtra("pda_statusbar", "on") // 打开状态栏
                    intent.putExtra("pda_key_home", "on") // 打开home键
                    intent.putExtra("pda_key_menu", "on") // 打开menu键
                    sendBroadcast(intent)
                }
            }
            "iData" -> {
                when (model) {
                    "T1", "K1" -> {
                        // T1 and K1 models register a scan interface with this activity and get a
                        // fixed imagePath. Other models of this manufacturer listen for a
                        // broadcast action.
                        iScanInterface(this)
                            .apply {
                                setOutputMode(1)
                                setEncodeFormart(4)
                                saveImageMode(2)
                                setBarcodeEnable(17, false)

                                registerScan(this@HasScanActivity)
                            }
                            .also { scanInterface = it }
                        imagePath = if (model == "T1") {
                            "/sdcard/imagePath/success"
                        } else {
                            "/storage/emulated/0/Jitu/scanPic"
                        }
                    }
                    else -> {
                        scanIntentFilter.addAction("com.jt.jitu.scan_receive_scan_action")
                    }
                }
            }
            // DoubleBird
            "DoubleBird" -> {
                scanIntentFilter.addAction("android.scanservice.action.UPLOAD_BARCODE_DATA")
                scanIntentFilter.addAction("com.android.START_SOFT_RESULT")
            }
        }

        // M9 models store images under external storage. DT50 models use the app's filesDir and
        // also ask the scanner service to send images to this package. Either way the receiver is
        // registered only if the directory exists.
        if (isM9Series) {
            Environment.getExternalStorageDirectory()?.let {
                val file = File(it, "OCRImage")
                file.mkdirs()
                if (file.exists()) {
                    imagePath = file.absolutePath
                    registerReceiver(
                        captureImageReceiver,
                        IntentFilter("scanner_capture_image_result")
                    )
                }
            }
        } else if (isDt50Series) {
            filesDir?.let {
                val file = File(it, "OCRImage")
                file.mkdirs()
                if (file.exists()) {
                    imagePath = file.absolutePath
                    registerReceiver(
                        captureImageReceiver,
                        IntentFilter("scanner_capture_image_result")
                    )

                    sendBroadcast(
                        Intent("com.ubx.barcode.broadcast_image").apply {
                            putExtra("enableSendImage", true)
                            putExtra("pckExtras", packageName)
                        }
                    )
                }
            }
        }
        // Registered after the branches above so their added actions are included.
        registerReceiver(scanReceiver, scanIntentFilter)
        manager?.startDecode()
        if (barcodeApiOpened) {
            BarcodeAPI.getInstance().onResultCallBack = resultCallback
        }
        // From here on, JNI results arrive through onScanResults(String?).
        norbetoJni?.setmScanCB(this)
    }

    private var scanningStarted = false

    /**
     * Order: keys pass through until scanning starts, then the BarcodeAPI trigger keys, the HYIPC
     * F4–F7 keys and the JNI toggle keys are each consumed. Any other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Acts only when JNI is active and the key is L1, R1 or MODE. Each press flips between
        // stop-and-off and on-and-start, beginning with off because scanKeyToggle starts true.
        fun strikeScan(): Boolean {
            if (norbetoJni != null &&
                (keyCode == KeyEvent.KEYCODE_BUTTON_L1 || keyCode == KeyEvent.KEYCODE_BUTTON_R1 || keyCode == KeyEvent.KEYCODE_BUTTON_MODE)
            ) {
                if (scanKeyToggle) {
                    norbetoJni?.SetScannerStop()
                    norbetoJni?.SetScannerOff()
                } else {
                    norbetoJni?.SetScannerOn()
                    norbetoJni?.SetScannerStart()
                }
                scanKeyToggle = !scanKeyToggle
                return true
            }
            return false
        }
        if (!scanningStarted) return super.onKeyDown(keyCode, event)

        if (barcodeApiOpened &&
            (keyCode == KeyEvent.KEYCODE_VOLUME_UP || // c40
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_MUTE ||
                keyCode == KeyEvent.KEYCODE_INFO)
        ) {
            // Only the first event of a press scans. A held key keeps being consumed without
            // scanning again.
            if (event.repeatCount == 0) {
                BarcodeAPI.getInstance().scan()
            }
            return true
        }

        if (hyipcMode) {
            when (keyCode) {
                KeyEvent.KEYCODE_F4, KeyEvent.KEYCODE_F5, KeyEvent.KEYCODE_F6, KeyEvent.KEYCODE_F7 -> {
                    IOManager.INSTANCE.trigOn()
                    return true
                }
            }
        }

        // norbeto
        if (strikeScan()) return true

        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        super.onRestart()
        // Restores the flag that onStop cleared when the activity was stopped without finishing.
        if (scanningStarted) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Volatile
    private var resumed = false

    override fun onResume() {
        super.onResume()
        // Reopens the dispatch gate. onStop closes it again.
        resumed = true
    }

    /**
     * Strips non-alphanumeric characters and dispatches on the main dispatcher. After 200 ms the
     * JNI scanner is restarted unless a toggle key has turned it off.
     */
    override fun onScanResults(data: String?) {
        if (!data.isNullOrEmpty()) {
            lifecycleScope.launch(Dispatchers.Main) {
                dispatchScanData(data.replace(RegexHolder.nonAlphanumericRegex, ""))
            }
        }
        if (scanKeyToggle) {
            // Tied to lifecycleScope, so a pending restart is dropped if the activity is destroyed
            // first.
            lifecycleScope.launchWhenCreated {
                delay(200)
                norbetoJni?.SetScannerOn()
                norbetoJni?.SetScannerStart()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-adds the keep-screen-on flag each time a started activity becomes visible.
        if (scanningStarted) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        // Scanning is torn down only when finishing. Otherwise receivers stay registered, but
        // resumed is false, so incoming codes are dropped.
        if (isFinishing) {
            stopScanning()
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun stopScanning() {
        // A no-op unless startScanning ran, so a second call does nothing.
        if (!scanningStarted) return
        manager?.stopDecode()
        if (barcodeApiOpened) {
            try {
                BarcodeAPI.getInstance().onResultCallBack = null
            } catch (_: Exception) {
            }
        }
        norbetoJni?.setmScanCB(null)
        unregisterReceiver(scanReceiver)
        lastData = ""
        // Mirrors the registration condition in startScanning, so only a receiver that was
        // registered is unregistered.
        if ((isM9Series || isDt50Series) && imagePath.isNotEmpty()) {
            unregisterReceiver(captureImageReceiver)
        }
        if (barcodeApiOpened) {
            BarcodeAPI.getInstance().close()
        }
        sendBroadcast(Intent("com.ixletra.onEndScan"))
        scannerManager?.removeScannerStatusListener(scannerStatusListener)
        scannerStatusListener = null
        scannerManager = null

        manager = null

        if (hyipcMode) {
            IOManager.INSTANCE.removeBarcodeListener()
        }

        // 关闭扫描  idata scan interface unRegisterScan
        scanInterface?.unregisterScan(this)

        // norbeto reset
        norbetoJni?.SetScannerStop()
        // Leaves the JNI scanner stopped and off, whatever state scanKeyToggle holds.
        norbetoJni?.SetScannerOff()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Resetting both flags lets a later startScanning begin fresh and accept its first code.
        scanningStarted = false
        decodeBusy = false
    }

    /**
     * Subclasses call this with false once a barcode is handled. Until then dispatchScanData drops
     * every new code.
     */
    protected fun setDecodeBusy(busy: Boolean) {
        decodeBusy = busy
    }
}
