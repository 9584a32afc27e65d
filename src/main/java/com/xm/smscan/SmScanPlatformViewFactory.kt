/*
 * Builds one SmScanPlatformView per Flutter view instance from the plugin's messenger, application
 * context, and current activity and binding.
 */
package com.xm.smscan

import android.app.Activity
import android.content.Context

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import app.activity.ActivityBinding

/**
 * activity and activityPluginBinding can be replaced after creation. Views created later use the
 * new values, while existing views keep the ones they were built with.
 */
internal class SmScanPlatformViewFactory(
    private val messenger: BinaryMessenger,
    private val context: Context,
    var activity: Activity,
    var activityPluginBinding: ActivityBinding
) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * The context parameter is ignored in favour of the stored one, and args must be a Map or the
     * cast throws.
     */
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return SmScanPlatformView(
            messenger,
            this.context,
            activity,
            activityPluginBinding,
            viewId,
            args as Map<String, Any>
        )
    }
}
