/*
 * Runs the launch screen: it first settles whether the user has accepted the agreement, either
 * through a BasisTask check, a stored flag or a dialog, and only then starts the config load and
 * the loading animation. next() posts a 5-second fallback jump to the main screen, while
 * getAllConfig() chains getConfAll, LuckResult.init and getAllConfigFinish. The flags
 * isGetLASwitch and isLoaSplash let whichever of next() and getAllConfigFinish() runs second
 * decide between loading a splash view and a 2-second jump. Every route to the main screen ends in
 * openHome(), which acts only once.
 */
package com.fh.wallpaper.hualing.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.widget.dialog.PermissionsDialog
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.linser.NetListener
import com.androidx.provider.callback.ClassifyListener
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.androidx.utils.PlateMmkvUtils
import com.app.main.MainActivity
import com.app.main.base.BaseActivity
import com.prisanex.home.dialog.AgreementDialog
import com.fh.wallpaper.hualing.R
import com.common.utils.PrefsUtils
import com.common.utils.ChannelUtils
import com.appcore.notify.NotificationHelper
import com.privacy.store.AgreementManager
import com.network.api.ApiClient
import com.network.api.ApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    private var premissDia: PermissionsDialog? = null

    /**
     * 判断是否允许启动HomeActivity
     */
    internal var isShowSplash: Boolean = false
    /**
     * Every timed jump to the main screen is posted here, and onDestroy clears it. The no-argument
     * constructor binds to the looper of the thread that builds the activity.
     */
    internal val mHandler: Handler = Handler()

    /**
     * A single Runnable instance is used, so removeCallbacks(mGoMainTask) cancels whichever delay
     * is pending before a new one is posted.
     */
    internal val mGoMainTask = Runnable { openHome() }

    override fun setLayoutId(): Int {
        return R.layout.qoroplg_qnommhh
    }

    /**
     * getAgreementList starts first, and the agreement decision follows. A true task check skips
     * any dialog. The channels "xxlgg" and "xiaomisde" always go to agreeDialog. Other channels go
     * to the dialog on a null or empty oaid, and otherwise only after a config fetch and a repeat
     * of the check.
     */
    override fun initView(bundle: Bundle?) {
        getAgreementList()
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            AgreementManager.saveAgreement(true)
            checkAndRequestPermission()
        } else {
            if (ChannelUtils.getChannel(this) == "xxlgg" || ChannelUtils.getChannel(this) == "xiaomisde") {
                agreeDialog()
            } else {
                BasisTask.getOaid {
                    if (it.isNullOrEmpty()) {
                        agreeDialog()
                    } else {
                        BasisTask.getConfAll(object : NetListener() {
                            override fun onFinish() {
                                // Unlike the first branch, a true result reached here also
                                // initialises the notification SDK before moving on.
                                if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
                                    AgreementManager.saveAgreement(true)
                                    (NotificationHelper.CONTEXT as NotificationHelper).initSDK()
                                    checkAndRequestPermission()
                                } else {
                                    agreeDialog()
                                }
                            }
                        })

                    }
                }
            }
        }
    }

    /**
     * With a stored agreement the dialog is skipped. onAgree records consent in both BasisTask and
     * AgreementManager, uploads a click event only when "agreementDialogIsClick" is true,
     * initialises the SDK and then proceeds. onDelay closes the splash without opening the main
     * screen.
     */
    internal fun agreeDialog() {
        if (AgreementManager.isAgree()) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(
                this,
                object : AgreementDialog.AgreementCallBack {
                    override fun onAgree() {
                        BasisTask.setAgree(true)
                        AgreementManager.saveAgreement(true)
                        if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                            BasisTask.uploadClickPriAgree()
                        }
                        (NotificationHelper.CONTEXT as NotificationHelper).initSDK()
                        checkAndRequestPermission()
                    }

                    override fun onDelay() {
                        finish()
                    }
                })
        }
    }

    override fun initData() {}

    /**
     * Fills the four agreement URL preferences: fixed values for channels containing "baidu", and
     * values fetched from the server for all others.
     */
    private fun getAgreementList() {
        val channel = ChannelUtils.getChannel(this)
        if (channel.contains("baidu")) {
            PrefsUtils.set(
                "privacy_agreement",
                "https://h5.protocols.example/protocol-config/hlbz/867ec9ab88c64b4ba3337935f95f9a1b.html"
            )
            PrefsUtils.set(
                "user_agreement",
                "https://h5.protocols.example/protocol-config/hlbz/10a7cd2a1e434f68999f66a91cacc530.html"
            )
            PrefsUtils.set(
                "sdk_list_agreement",
                "https://h5.protocols.example/protocol-config/hlbz/422d7ea39afe448898c771c2d5652ef5.html"
            )
            PrefsUtils.set(
                "detailed_list_agreement",
                "https://h5.protocols.example/protocol-config/hlbz/30e43258fc7541edb9b37721a28d9364.html"
            )
        } else {
            // The launched coroutine is not awaited, so initView goes on to the agreement flow
            // while this request is still pending.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiClient = ApiClient(1)
                    val service: ApiService = apiClient.getService()
                    val result = service.getAgreementConfig()
                    // A non-200 code, null data, null items or any exception leave the stored URLs
                    // as they were.
                    if (result.code == 200) {
                        if (result.data != null) {
                            for (it in result.data) {
                                if (it == null) continue
                                // Only types 1, 2, 7 and 8 are stored. For example, an item with
                                // protocolType 7 writes its URL under "sdk_list_agreement", and
                                // type 3 is ignored.
                                when (it.protocolType) {
                                    1 -> PrefsUtils.set("privacy_agreement", it.protocolUrl)
                                    2 -> PrefsUtils.set("user_agreement", it.protocolUrl)
                                    7 -> PrefsUtils.set("sdk_list_agreement", it.protocolUrl)
                                    8 -> PrefsUtils.set(
                                        "detailed_list_agreement",
                                        it.protocolUrl
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    internal fun checkAndRequestPermission() {
        // getAllConfig returns before its callback fires, so next() always runs first here; the
        // two flags order the rest.
        getAllConfig()
        next()
    }

    /**
     * Plays the animation and arms the 5-second fallback. If config has already finished, it
     * decides now: with both switches on it calls loadSplash, which cancels the timer, and
     * otherwise the jump is shortened to 2 seconds. If config has not finished, it sets
     * isLoaSplash so that getAllConfigFinish makes the decision later.
     */
    fun next() {
        //启动动画
        findViewById<LottieAnimationView>(R.id.jutqd_kfcb_enwutx).setImageAssetsFolder("progress/images")
        findViewById<LottieAnimationView>(R.id.jutqd_kfcb_enwutx).setAnimation("progress/data.json")
        findViewById<LottieAnimationView>(R.id.jutqd_kfcb_enwutx).playAnimation()
        premissDia?.dismiss()
        setReportAndBj()

        //5秒后跳转首页
        mHandler.postDelayed(mGoMainTask, 5000)

        if (isGetLASwitch) {
            isLoaSplash = false
            if (BasisTask.isTotalWOnoff && BasisTask.isInsideLOnoff) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoaSplash = true
        }

    }

    /**
     * isGetLASwitch turns true only after LuckResult.init succeeds. isLoaSplash marks that next()
     * ran first and left the splash decision pending.
     */
    private var isGetLASwitch = false
    private var isLoaSplash = false

    private fun setReportAndBj() {
        BasisTask.exeTaskEventResultBoolen(null, 5)
    }

    /**
     * Guards openHome so that the timer and a splash close cannot both start MainActivity.
     */
    private var isOpen: Boolean = true
    /**
     * Sends the "clearactivity_action" broadcast, starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP
     * and the extra tag "splash", then finishes this screen.
     */
    internal fun openHome() {
        if (isOpen) {
            isOpen = false
            NotificationHelper.CONTEXT.sendBroadcast(Intent("clearactivity_action"))
            val homeIntent = Intent(this, MainActivity::class.java)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            homeIntent.putExtra("tag", "splash")
            startActivity(homeIntent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending mGoMainTask, so the main screen is not started after this activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * If getConfAll never calls onFinish, only the 5-second timer from next() moves the user on.
     */
    fun getAllConfig() {
        BasisTask.getConfAll(object : NetListener() {
            override fun onFinish() {
                callComplete()
            }
        })
    }

    private fun callComplete() {
        //上报启动和bj
        BasisTask.uploadLaunchAndBj()
        LuckResult.init(applicationContext, object : ClassifyListener {
            override fun success() {
                getAllConfigFinish()
            }

            // On failure, isGetLASwitch stays false, so no splash view loads and any pending jump
            // is replaced by one after 2 seconds.
            override fun error(msg: String?) {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        })
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * It acts only if next() already ran. Otherwise next() sees isGetLASwitch and makes the
     * decision itself.
     */
    private fun getAllConfigFinish() {
        isGetLASwitch = true
        if (isLoaSplash) {
            if (BasisTask.isTotalWOnoff && BasisTask.isInsideLOnoff) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

    /**
     * Type 0 loads the BASIS_TEN entry into the first frame, and type 1 loads the BASIS_ZERO entry
     * into the second. The fallback timer is cancelled first, so onClose decides what happens
     * next.
     */
    internal fun loadSplash(type: Int = 0) {
        mHandler.removeCallbacks(mGoMainTask)
        LuckWork.loadS(
            this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(if (type == 0) BasisTask.BASIS_TEN else BasisTask.BASIS_ZERO)),
            findViewById<FrameLayout>(if (type == 0) R.id.eqwf_tfxwg_ktzykj else R.id.oyrca_wrdub_urjhf_vbogo),
            true,
            object : ResourceCallback() {
                override fun onClose() {
                    // Until "isNoFirstSplash" is set, closing type 0 swaps frames and loads type
                    // 1. For example, a first launch goes through type 0, then type 1, whose
                    // onShow sets the flag, and its close opens home. Later launches open home
                    // after type 0 closes. A close without a show waits 2 seconds instead.
                    if (!PrefsUtils.getBoolean("isNoFirstSplash")) {
                        if (type == 0) {
                            findViewById<FrameLayout>(R.id.eqwf_tfxwg_ktzykj).visibility =
                                View.GONE
                            findViewById<FrameLayout>(R.id.oyrca_wrdub_urjhf_vbogo).visibility =
                                View.VISIBLE
                            loadSplash(1)
                        } else {
                            if (isShowSplash) {
                                openHome()
                            } else {
                                mHandler.postDelayed(mGoMainTask, 2000)
                            }
                        }
                    } else {
                        if (isShowSplash) {
                            openHome()
                        } else {
                            mHandler.postDelayed(mGoMainTask, 2000)
                        }
                    }
                }

                override fun onShow() {
                    // Only a type 1 show records the flag, so if type 1 never shows, the next
                    // launch takes the two-step path again.
                    if (type == 1) {
                        PrefsUtils.set("isNoFirstSplash", true)
                    }
                    isShowSplash = true
                }
            })
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are consumed, so the splash cannot be left with the back key. Other keys
        // get default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
