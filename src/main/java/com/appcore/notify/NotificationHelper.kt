/*
 * Serves as the application object and is the source of the context shared across the app.
 * onCreate stores the instance in the companion's CONTEXT, which PrefsUtils, ToastUtils, AppInfo
 * and the download helpers read, so those helpers work only after onCreate has run. initSDK starts
 * the ad SDK and preloads two ads once it reports success. showwNewNotify builds and posts one
 * notification.
 */
package com.appcore.notify

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.nordazo.AdPreloader
import app.nordazo.SdkInitCallback
import com.ads.loader.basisEntry
import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ClassifyListener
import com.androidx.utils.PlateInsideActivityUtil
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.fh.wallpaper.hualing.R

/** The application: holds [CONTEXT], starts the ad SDK and posts the app's notification. */
class NotificationHelper : Application() {

    override fun onCreate() {
        super.onCreate()
        // CONTEXT is lateinit, so any read before this assignment throws
        // UninitializedPropertyAccessException.
        CONTEXT = this
        registerActivityLifecycleCallbacks(PlateInsideActivityUtil.getInstance())
    }

    /** Starts the ad SDK; once it is up, preloads the full-screen and reward ads. Analytics needs no start call. */
    fun initSDK() {
        TTAdSdk.start(SdkInitCallback(object : ClassifyListener {
            override fun success() {
                AdPreloader.preloadFullScreenVideo(this@NotificationHelper, basisEntry(BasisTask.BASIS_THREE), null)
                AdPreloader.preloadRewardVideo(this@NotificationHelper, basisEntry(BasisTask.BASIS_FOUR), null)
            }

            // A start failure ends here, so neither preload runs and nothing retries.
            override fun error(msg: String?) {}
        }))
    }

    /** Posts a notification on the app's own channel; tapping it opens the app's launch screen. */
    fun showwNewNotify() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android 8.0 (O); creating a channel with an
        // existing id again updates its name instead of adding a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.shell_notify_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.shell_notify)
            .setContentTitle(applicationInfo.loadLabel(packageManager))
            .setContentText(getString(R.string.shell_notify_text))
            .setAutoCancel(true)
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            // getLaunchIntentForPackage may return null, and then the notification has no tap
            // action; FLAG_IMMUTABLE is required for PendingIntents from Android 12 on, and
            // request code 0 makes repeated posts update the same PendingIntent.
            builder.setContentIntent(
                PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        }
        // Because NOTIFY_ID is fixed, each call replaces the previous notification instead of
        // stacking another.
        manager.notify(NOTIFY_ID, builder.build())
    }

    companion object {
        lateinit var CONTEXT: Context
        private const val CHANNEL_ID = "app_notify"
        private const val NOTIFY_ID = 1001
    }
}
