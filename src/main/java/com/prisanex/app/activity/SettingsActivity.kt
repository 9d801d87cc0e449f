/*
 * Settings screen that binds each row to a click handler: some open web pages or other activities,
 * one runs an update check in a coroutine, and two start confirmation flows. Both flows end the
 * same way: mGoUnTask is posted on mHandler2 after 3000 ms, and it clears the stored agreement,
 * push, history and login values and then pops all activities. initView sets up the views and
 * handlers, and initData loads the native ad and the back button. Dialogs are created on first use
 * and reused, and onDestroy cancels the update job and any callbacks left on mHandler.
 */
package com.prisanex.app.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.popup.dialog.DeleteUserDialog
import com.popup.dialog.UnRegisterDialog
import com.popup.dialog.VersionDialog
import com.androidx.utils.PlateInsideActivityUtil
import com.app.main.base.BaseActivity
import com.prisanex.app.web.WebLauncher
import com.fh.wallpaper.hualing.R
import com.google.gson.Gson
import com.model.bean.AppConfigRequest
import com.model.bean.VersionInfo
import com.common.utils.AppInfo
import com.common.utils.ChannelUtils
import com.common.utils.ClickUtils
import com.common.utils.DeviceInfo
import com.common.utils.HistoryManager
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.VersionChecker
import com.network.api.ApiClient
import com.umeng.analytics.MobclickAgent
import com.privacy.store.AgreementManager
import com.config.prefs.PushConfig
import com.ads.loader.loadGGNative
import com.viewkit.ext.click
import org.jetbrains.anko.startActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/***
 * 设置
 */
class SettingsActivity : BaseActivity() {
    private var manufacturer: String?=null
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Each of these dialogs is created on the first click and then reused; its listener is set
     * again on every click, so the latest listener replaces the earlier one.
     */
    private var unRegistAccountDialogGX: UnRegisterDialog?=null
    private var unRegistAccountDialogTwoGX: UnRegisterDialog?=null
    private var GXDeleteUserDialog: DeleteUserDialog?=null

    /**
     * Holds only the most recent update check; a second click overwrites it, so only that latest
     * Job can be cancelled in onDestroy.
     */
    private var checkUpdateJob: Job? = null

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not just the first, so "isFirst" is true from the first time this
        // screen is left.
        PrefsUtils.set("isFirst",true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Written on every initView call, before any view is touched.
        PrefsUtils.set("is_wall_native",true)
        // Hides this row, whose double-click handler below does nothing.
        findViewById<RelativeLayout>(R.id.pxad_cqqo_xoxi).visibility=View.GONE

        manufacturer = DeviceInfo.getManufacturer()

        // Adds top padding to the header so it sits below the status bar.
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.txai_aqnf_xpfbjkw))

        // Builds the label from the version name, e.g. a version name of 2.0.1 shows as "V 2.0.1".
        findViewById<TextView>(R.id.yegv_whskbw_wmajps).text = "V " + AppInfo.getAppVersionName()

        // The button's selected state mirrors the stored push flag; the click handler flips it and
        // writes the new state back, so the view and the flag stay equal.
        findViewById<ImageButton>(R.id.jpkrz_mmklc_pjrs).isSelected = PushConfig.getInstance().push

        findViewById<ImageButton>(R.id.jpkrz_mmklc_pjrs).click {
            findViewById<ImageButton>(R.id.jpkrz_mmklc_pjrs).isSelected =
                !findViewById<ImageButton>(R.id.jpkrz_mmklc_pjrs).isSelected
            PushConfig.getInstance().push = findViewById<ImageButton>(R.id.jpkrz_mmklc_pjrs).isSelected
        }

        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.foewq_nfwau_wjmnvmo_zxwnpi), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                WebLauncher.showWeb(this@SettingsActivity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.pxad_cqqo_xoxi), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.xhum_htntrp_ifvm_gceoz), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                // Logs the "jcgx" event first, so it is counted even when the check later fails.
                MobclickAgent.onEvent(this@SettingsActivity, "jcgx")
                val request = AppConfigRequest().apply {
                    appSource = "hlbz"
                    channelName = ChannelUtils.getChannel(this@SettingsActivity)
                    configKey = "version_message_info"
                }
                // Runs on Dispatchers.Main so the dialog and toast are shown from the UI thread.
                // The Job is kept in checkUpdateJob and cancelled in onDestroy.
                checkUpdateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val resp = ApiClient(1).getService().getUpdate(request)
                        val data = resp.getData()
                        // Only a 200 response with non-null data and a non-empty configValue is
                        // parsed; configValue holds a JSON string that Gson turns into
                        // VersionInfo.
                        if (resp.getCode() == 200 && data != null && !data.configValue.isNullOrEmpty()) {
                            val gson = Gson()
                            val versionInfo = gson.fromJson(data.configValue, VersionInfo::class.java)
                            // With any status other than 1 the version is not compared, and the
                            // code falls through to the latest-version toast.
                            if (data.status == 1) {
                                // A null versionInfo or versionId ends the coroutine at once, so
                                // neither the dialog nor either toast is shown.
                                val newVersion = versionInfo?.versionId ?: return@launch
                                val oldVersion = AppInfo.getAppVersionName()
                                // Only a true result leads to the dialog; false falls through to
                                // the latest-version toast.
                                val isUpdate = VersionChecker.isUpdata(oldVersion, newVersion)
                                if (isUpdate) {
                                    // A new dialog is built for each check that finds an update,
                                    // and it replaces any earlier one in mVersionDialogPSGX.
                                    mVersionDialogPSGX = VersionDialog(
                                        this@SettingsActivity,
                                        newVersion,
                                        versionInfo.versionBody!!,
                                        versionInfo.downloadUrl!!,
                                        versionInfo.mustUpdate!!
                                    )
                                    mVersionDialogPSGX?.show()
                                    return@launch
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A network error, bad JSON or a missing version field is a failure, not
                        // the latest version; a cancelled check shows nothing.
                        ensureActive()
                        ToastUtils.showShort("检查更新失败")
                        return@launch
                    }
                    // Reached on every path that shows no dialog and throws nothing: a non-200
                    // code, null data, an empty configValue, a status other than 1, or isUpdata
                    // returning false. The early returns skip it.
                    ToastUtils.showShort("您已是最新版本")
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.ynd_kcgpl_rfyo), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "xhys")
                WebLauncher.showWeb(this@SettingsActivity, "user_agreement", "用户协议", 0)
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.arqw_ywaajq_dofkaw), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "gywm")
                startActivity<AboutActivity>()
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.ley_jzel_tnfwuhd_mdlyn), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "yjfk")
                startActivity<FeedbackActivity>()
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.abnp_rixauk_tsfohim), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingsActivity, "ysxy")
                WebLauncher.showWeb(this@SettingsActivity, "privacy_agreement", "隐私政策", 0)
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.isuyd_tmeiln_pzqlvno), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                // The first dialog is built with mode 0; agreeing in it opens the second dialog,
                // built with mode 1, through showUnRegistAccoutTwo.
                if (unRegistAccountDialogGX == null) {
                    unRegistAccountDialogGX = UnRegisterDialog(this@SettingsActivity,0)
                }
                unRegistAccountDialogGX!!.setSurekListen(object :UnRegisterDialog.OnClickListen{
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialogGX!!.show()
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.yzhyn_bcezka_ztra), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                if (GXDeleteUserDialog == null) {
                    GXDeleteUserDialog = DeleteUserDialog(this@SettingsActivity)
                }

                // Confirming shows a toast and schedules mGoUnTask 3000 ms later on the main
                // looper; the screen stays usable until then.
                GXDeleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen{
                    override fun onClickSure() {
                        Toast.makeText(this@SettingsActivity,"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                        // Confirming more than once within 3 s posts the task again, but the first
                        // run removes every pending post on mHandler2, so the teardown runs once.
                        mHandler2.postDelayed(mGoUnTask,3000)
                    }
                })

                GXDeleteUserDialog!!.show()
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.flisu_uttabhn_rntp), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                WebLauncher.showWeb(this@SettingsActivity, "sdk_list_agreement", "第三方SDK列表")
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.xyqz_hjms_vbxy), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                WebLauncher.showWeb(this@SettingsActivity, "detailed_list_agreement", "收集个人信息明示清单")
            }
        })
    }

    /**
     * 注销账号
     */
    fun showUnRegistAccoutTwo(){
        // The second step of cancellation; agreeing leads to the same delayed teardown as revoking
        // the agreement, with a different toast.
        if(unRegistAccountDialogTwoGX==null){
            unRegistAccountDialogTwoGX = UnRegisterDialog(this@SettingsActivity,1)
        }
        unRegistAccountDialogTwoGX!!.setSurekListen(object :UnRegisterDialog.OnClickListen{
            override fun onClickAgree() {
                Toast.makeText(this@SettingsActivity,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                mHandler2.postDelayed(mGoUnTask,3000)
            }
        })
        unRegistAccountDialogTwoGX!!.show()
    }

    /**
     * Used only to post mGoUnTask, which also clears this handler's queue when it starts.
     */
    internal var mHandler2 = Handler(Looper.getMainLooper())

    /**
     * 清除协议、推送、历史和登录信息后关闭所有页面
     */
    internal val mGoUnTask = Runnable {
        // Removes the other pending copies of this task before doing any work, so repeated
        // confirmations do not repeat the teardown.
        mHandler2.removeCallbacksAndMessages(null)
        // The agreement and push flags are cleared before history and login data, and before any
        // activity is closed.
        AgreementManager.saveAgreement(false)
        PushConfig.getInstance().push = false

        HistoryManager.clearHistory()

        PrefsUtils.set("is_login",false)
        // The token and phone are overwritten with empty strings rather than removed, and
        // "is_login" is set to false next to them.
        PrefsUtils.set("login_token","")
        PrefsUtils.set("login_phone","")

        // Runs last, so all stored state is reset before the activities close.
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    override fun initData() {

        // Loads the native ad into this container once the views from initView exist.
        loadGGNative(findViewById<FrameLayout>(R.id.eqwf_tfxwg_ktzykj))

        // The back icon only finishes this activity.
        findViewById<ImageView>(R.id.san_phva_hihhi).setOnClickListener { finish() }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Any exception from the superclass call is caught and dropped, so this callback never
            // throws.
            super.onActivityResult(requestCode, resultCode, data)
        }catch (e:Exception){
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        // Cancelling here stops a reply that arrives after destroy from showing a dialog or toast
        // on this activity.
        checkUpdateJob?.cancel()
    }

    override fun setLayoutId(): Int {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.jcwb_iakfs_wdphe
    }

    /**
     * Set only by the update-check coroutine; it holds the most recent version dialog.
     */
    internal var mVersionDialogPSGX: VersionDialog? = null
}
