/*
 * Application entry point that first runs the shared initializer with a wrapped application
 * context, then sets up the HA SDK with the tlog plugin. TLog is set to debug level with debug
 * mode off. A listener then routes every AppLogger message to the TLogSdk call that matches its
 * log level.
 */
package com.dx.hygp

import android.util.Log
import androidx.annotation.Keep
import logging.AppLogger
import appinit.AppInitializer
import appinit.ContextHolder
import com.alibaba.ha.adapter.Plugin
import com.alibaba.ha.adapter.service.tlog.TLogLevel
import ha.HaConfigBuilder
import ha.HaSdk
import io.flutter.app.FlutterApplication
import tlog.TLogSdk

@Keep
class MyApp : FlutterApplication() {

    /**
     * Fills the SDK config, adds the tlog plugin and then initializes the SDK, before connecting
     * AppLogger output to TLog.
     */
    private fun initHa() {
        val config = HaConfigBuilder()
        config.appKey = "YOUR_APP_KEY"//设置应用编号
        config.appVersion = "6158"
        config.appSecret = "YOUR_APP_SECRET"
        config.packageName = "com.dx.hygp"//设置应用包名
        config.channel = ""
        config.application = this//设置Application的实例
        config.context = applicationContext//设置应用上下文
        config.debugEnabled = false
        config.rsaPublicKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJiMz0jzcpBflnakNygnTzRomSLS7BjiZb+/UepRH12VNHskTxC8IpUU4GuQ9evlPX8vcFNXK8GLJb01gOl83SR0p4LjHWztyv9C6zHMGLjhtWC0CLOSiTr3JbI4y4cBEKV2BvHxX5gP06sw0HBq4xNc27ZoEib8BxqIhdhenMTwIDAQAB"//设置RSA公钥

        //开始初始化
        HaSdk.instance().addPlugin(Plugin.tlog)
        HaSdk.instance().initialize(config)
        //设置日志等级
        TLogSdk.setLogLevel(TLogLevel.DEBUG)
        //设置Debug模式
        TLogSdk.setDebugEnabled(false)

        //按日志等级转发到TLog
        AppLogger.setLogListener { level, tag, content ->
            when (level) {
                // Every branch passes tag twice. Levels 35 and 36 are grouped with DEBUG and INFO.
                // Any other level matches no branch and is not forwarded.
                Log.VERBOSE -> TLogSdk.verbose(tag, tag, content)
                Log.DEBUG,
                35 -> TLogSdk.debug(tag, tag, content)
                Log.WARN -> TLogSdk.warn(tag, tag, content)
                Log.ERROR -> TLogSdk.error(tag, tag, content)
                Log.INFO,
                36 -> TLogSdk.info(tag, tag, content)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppInitializer.setup(ContextHolder.wrap(this))
        initHa()
    }
}
