package com.ads.loader

import android.app.Activity
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.adcache.AdIdConstants
import app.adcache.AdStateStore
import app.nordazo.AdPreloader
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.ent.BasisEntry
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

// One ad id per kind (AdIdConstants / BasisTask pid): luckIdZero (BASIS_ZERO) splash, luckIdOne (BASIS_ONE) feed,
// luckIdTwo (BASIS_TWO) interstitial (a full-screen video ad), luckIdThree (BASIS_THREE) full-screen video,
// luckIdFour (BASIS_FOUR) reward video. A ready ad is taken out of AdStateStore when shown; with none ready the
// feature's block runs at once. Either way a preload starts for the next time.

private val ads get() = AdStateStore.Holder.INSTANCE.ads

/** The SDK entry for a pid constant, resolved as AdIdConstants does. */
internal fun basisEntry(pid: String): BasisEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(pid))

/** Removes and returns the ad stored under [id] if it is of type [T] and ready. */
private inline fun <reified T> takeReady(id: String, ready: (T) -> Boolean): T? {
    val ad = ads[id] as? T ?: return null
    if (!ready(ad)) return null
    ads[id] = null
    return ad
}

fun Activity.loadGGNative(container: FrameLayout) = loadGGNative(this, container)

/** Puts a ready feed ad's view into [container], else leaves it empty. [type] 1 is a dialog's slot; both use the feed id. */
fun loadGGNative(activity: Activity, container: FrameLayout, type: Int = 0) {
    container.removeAllViews()
    takeReady<TTFeedAd>(AdIdConstants.luckIdOne) { it.mediationManager.isReady }?.adView?.let {
        (it.parent as? ViewGroup)?.removeView(it)
        container.addView(it)
    }
    AdPreloader.preloadFeed(activity, basisEntry(BasisTask.BASIS_ONE))
}

fun loadReward(activity: Activity, block: () -> Unit) {
    val ad = takeReady<TTRewardVideoAd>(AdIdConstants.luckIdFour) { it.mediationManager.isReady }
    if (ad == null) {
        block()
    } else {
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdClose() = block()
        })
        ad.showRewardVideoAd(activity)
    }
    AdPreloader.preloadRewardVideo(activity, basisEntry(BasisTask.BASIS_FOUR), null)
}

@JvmName("loadRewardOn")
fun Activity.loadReward(block: () -> Unit) = loadReward(this, block)

fun loadFull(activity: Activity, block: () -> Unit) =
    showFullScreen(activity, AdIdConstants.luckIdThree, BasisTask.BASIS_THREE, block)

@JvmName("loadFullOn")
fun Activity.loadFull(block: () -> Unit) = loadFull(this, block)

fun loadInter(activity: Activity, block: () -> Unit) =
    showFullScreen(activity, AdIdConstants.luckIdTwo, BasisTask.BASIS_TWO, block)

private fun showFullScreen(activity: Activity, id: String, pid: String, block: () -> Unit) {
    val ad = takeReady<TTFullScreenVideoAd>(id) { it.mediationManager.isReady }
    if (ad == null) {
        block()
    } else {
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdClose() = block()
        })
        ad.showFullScreenVideoAd(activity)
    }
    AdPreloader.preloadFullScreenVideo(activity, basisEntry(pid), null)
}

/** True when every one of [permissions] is granted. */
fun Activity.isGranted(vararg permissions: String): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
