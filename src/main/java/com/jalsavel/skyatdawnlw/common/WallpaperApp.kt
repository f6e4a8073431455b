/*
 * Sets up process-wide services when the application starts: crash reporting with a launch event,
 * analytics with device info, logging, a main-thread Handler and Kotpref with a Gson instance.
 * Stetho runs only in debug builds. The companion exposes the Handler and package name statically,
 * so they are valid only after onCreate has run.
 */
package com.jalsavel.skyatdawnlw.common

import timber.log.Timber

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.gsonpref.gson
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.stetho.Stetho
import com.google.gson.Gson
import com.jalsavel.skyatdawnlw.common.util.Analytics
import com.jalsavel.skyatdawnlw.common.util.DebugUtils
import com.jalsavel.skyatdawnlw.common.util.IntentHelper
import com.jalsavel.skyatdawnlw.common.util.LoggingTree
import io.fabric.sdk.android.Fabric

class WallpaperApp : Application() {

    lateinit var analytics: Analytics
        private set

    override fun onCreate() {
        super.onCreate()

        appPackageName = applicationContext.packageName

        // Crash reporting comes first, so failures in the later setup steps are reported.
        initCrashlytics()
        initAnalytics()
        initTimber()
        initMainHandler()
        // Kotpref and its Gson must be ready before any gson-backed property, such as those in
        // Cache, is read or written.
        initKotpref()
        if (DebugUtils.isDebug(this)) {
            Stetho.initializeWithDefaults(this)
        }
    }

    private fun initCrashlytics() {
        Fabric.with(Fabric.Builder(this)
                .kits(Crashlytics(), Answers())
                .debuggable(DebugUtils.isDebug(this))
                .build())

        Answers.getInstance().logCustom(CustomEvent("app_launch"))
    }

    private fun initAnalytics() {
        analytics = Analytics(this)
        analytics.setDeviceInfo(IntentHelper.getDeviceInfo(this))
    }

    private fun initTimber() {
        if (DebugUtils.isDebug(this)) {
            Timber.plant(Timber.DebugTree())
        }

        Timber.plant(LoggingTree())
    }

    private fun initKotpref() {
        Kotpref.init(this)
        Kotpref.gson = Gson()
    }

    companion object {

        /**
         * Assigned in onCreate; calling post or postDelayed before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var handler: Handler

        private var appPackageName: String? = null

        @JvmStatic
        fun post(runnable: Runnable) {
            handler.post(runnable)
        }

        @JvmStatic
        fun postDelayed(runnable: Runnable, delay: Long) {
            handler.postDelayed(runnable, delay)
        }

        @JvmStatic
        fun getAppPackageName(): String? = appPackageName

        private fun initMainHandler() {
            handler = Handler(Looper.getMainLooper())
        }
    }
}
