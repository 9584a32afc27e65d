/*
 * Connects the scanner to the Flutter engine. The engine binding is stored on attach, and when an
 * activity attaches or reattaches, the "sm_scan" channel is created and the "smscan/scan_view"
 * factory is registered once. Later setups only update that factory's activity and binding.
 * onAttachedToEngine must run before the activity attaches, or setup only records the activity.
 * The channel answers only getPlatformVersion.
 */
package com.xm.smscan

import android.app.Activity
import android.os.Build

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import app.activity.ActivityAware
import app.activity.ActivityBinding

class SmScanPlugin : FlutterPlugin,
    MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Created in setupPlugin rather than at engine attach, so it exists only once an activity is
     * bound.
     */
    private lateinit var channel: MethodChannel
    private var activity: Activity? = null

    private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    /**
     * Kept so a later setup updates the registered factory instead of registering a second one.
     */
    private var viewFactory: SmScanPlatformViewFactory? = null

    /**
     * Runs from both attachToActivity and reattachForConfigChanges, so each call builds a new
     * channel. The engine keeps the first view factory, so a later call hands it the new activity.
     */
    private fun setupPlugin(binding: ActivityBinding) {
        activity = binding.activity
        flutterPluginBinding?.let {
            // A null messenger skips both the channel and the view factory.
            if (it.binaryMessenger == null) return@let
            channel = MethodChannel(it.binaryMessenger, "sm_scan").apply {
                this.setMethodCallHandler(this@SmScanPlugin)
            }
            if (it.applicationContext == null) return@let
            val act = activity ?: return
            viewFactory?.let { factory ->
                factory.activity = act
                factory.activityPluginBinding = binding
                return
            }
            it.platformViewRegistry?.registerViewFactory(
                "smscan/scan_view",
                SmScanPlatformViewFactory(it.binaryMessenger, it.applicationContext, act, binding).also { f -> viewFactory = f }
            )
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing viewFactory means the next engine attach registers a fresh factory.
        flutterPluginBinding = null
        viewFactory = null
    }

    override fun attachToActivity(binding: ActivityBinding) {
        setupPlugin(binding)
    }

    /**
     * Nothing is released here; reattachForConfigChanges replaces the activity and channel.
     */
    override fun detachFromActivityForConfigChanges() {
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getPlatformVersion") {
            // Replies "Android " followed by the device's release string.
            result.success("Android " + Build.VERSION.RELEASE)
        } else {
            result.notImplemented()
        }
    }

    override fun detachFromActivity() {
        activity = null
        // The factory keeps its last activity until the next setup replaces it.
        channel.setMethodCallHandler(null)
    }

    override fun reattachForConfigChanges(binding: ActivityBinding) {
        setupPlugin(binding)
    }
}
