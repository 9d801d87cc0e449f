/*
 * Shows one month of bills from the in-memory cache list "billInfoList" of MonthBillInfo, where
 * each entry's date is a "yyyy-MM" string matched against chooseMonth. initView picks the current
 * month, sets up the swipe-to-delete list and its adapter, and loads the data. initData wires pull
 * down (move to a later cached month), pull up (move to an earlier cached month), entry taps, the
 * add button and a month picker. Every path that changes the month or the cache ends in
 * refreshLocalData, which finds the matching month and passes it to setListData to rebuild
 * dataList, the totals and the empty view; isRefresh and isLoadMore must be set before that call,
 * since setListData reads them to pick the slide-in animation. Deletions edit the cached beans in
 * place, subtract the amounts from the stored totals and write the list back to the cache.
 */
package com.belredex.efmltzpax.monthbill

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.ui.base.BaseFragment
import com.accountbook.app.monthbill.bean.BillListItem
import com.accountbook.app.monthbill.bean.HomeBillBean
import com.accountbook.app.monthbill.bean.MonthBillInfo
import com.accountbook.app.monthbill.cache.DataCacheManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.fh.wallpaper.hualing.R
import com.common.utils.ClickUtils
import com.common.utils.PrefsUtils
import com.common.utils.StatusBarUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.ads.loader.loadGGNative
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

class MonthBillFragment : BaseFragment() {
    /**
     * Created in initView from dataList. setListData refills dataList in place and then calls
     * notifyDataSetChanged on this adapter, so every reload goes through that pair of steps.
     */
    var acountMonthBillAapter: MonthBillAdapter? = null

    /**
     * Only the pull-down handler sets isRefresh true, and only the pull-up handler sets isLoadMore
     * true; each of them sets the other flag false. Every other path clears both before calling
     * refreshLocalData, so setListData then runs no animation.
     */
    var isRefresh = false
    var isLoadMore = false

    override fun setLayoutResId(): Int {
        return R.layout.ghijz_ixckkqe
    }

    /**
     * The selected month as "yyyy-MM". It is compared with MonthBillInfo.date by plain string
     * equality, so both must use the same zero-padded form, for example month "03" and not "3".
     */
    var chooseMonth = ""
    /**
     * Flat row list shown by the adapter. Each day adds a header item built with
     * BillListItem(true, detail), followed by one item per entry of that day. Adapter positions
     * index straight into this list, which the delete and tap handlers rely on.
     */
    var dataList: MutableList<BillListItem> = mutableListOf()
    /**
     * Starts as the months before and after the current one, then is replaced by the bean's
     * lastMonth and nextMonth, or "" when those are missing, on each setListData.
     */
    var lastMonth = ""
    var nextMonth = ""

    override fun initView() {
        // Written true on every initView; onResume turns it back to false when it finds it true.
        PrefsUtils.set("isFirst4", true)

        StatusBarUtils.setPaddingSmart(requireActivity(),requireView().findViewById(R.id.djh_ujjktzp_gtuv_ntkyre))

        requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.wkj_lexty_osysbe_irvsic))

        // Calendar.getInstance holds the current time, so the first month shown is the current
        // month in "yyyy-MM".
        var calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM")
        chooseMonth = format.format(calendar.getTime())
        // Splitting on "-" gives [year, month], shown in two separate TextViews; the same split is
        // repeated wherever chooseMonth changes.
        var yearMonthStr = chooseMonth.split("-")
        requireView().findViewById<TextView>(R.id.mxzc_mcxrdef_tgwmt_iihi).setText(yearMonthStr[0])
        requireView().findViewById<TextView>(R.id.okpa_bwix_pnsdtbn).setText(yearMonthStr[1])

        // Adding -1 or +1 month through Calendar rolls the year over as needed, so January minus
        // one month gives December of the year before.
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -1)
        lastMonth = format.format(cal.getTime())
        var calN = Calendar.getInstance()
        calN.add(Calendar.MONTH, +1)
        nextMonth = format.format(calN.getTime())
        Log.d("hahah", lastMonth + "...."+ nextMonth)

        var layoutManager = LinearLayoutManager(getActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).setLayoutManager(layoutManager)
        // Each row gets one right-side delete item, 67 dp wide and as tall as the row, whatever
        // its viewType. The analytics event "deleteBill" is sent each time the creator builds a
        // menu.
        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji)
            .setSwipeMenuCreator(SwipeMenuCreator { leftMenu, rightMenu, viewType ->
                MobclickAgent.onEvent(activity, "deleteBill")
                val deleteItem = SwipeMenuItem(activity)
                    .setBackgroundColor(resources.getColor(R.color.dyyye_okdbmxk_xjajt))
                    .setText("删除")
                    .setTextColor(resources.getColor(R.color.bzmoe_yxlc_yebosgr_zcqgaz))
                    .setWidth(dp2px(67f))
                    .setHeight(WindowManager.LayoutParams.MATCH_PARENT)

                rightMenu.addMenuItem(deleteItem)
            })

        // Deletes the swiped row from the cached data, not just from the view. A day header
        // removes the whole day, and an entry removes one bill. The change reaches the screen only
        // by writing the cache back and calling refreshLocalData, which rebuilds dataList.
        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji)
            .setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                MobclickAgent.onEvent(activity, "deleteBill")
                // A row with dailyBillDetail set is a day header. Otherwise the row is taken to be
                // a single entry, and its userAccountBook is dereferenced with !!.
                if (dataList[adapterPosition].dailyBillDetail != null) {
                    val dailyBillDetail = dataList[adapterPosition].dailyBillDetail!!
                    val oneDailyBillDetailId = dailyBillDetail.id
                    val billInfoList = DataCacheManager.getInstance().getDataList<MonthBillInfo>("billInfoList")
                    // If the cache is null, nothing is changed and the list is not reloaded.
                    if (billInfoList != null) {
                        // isGet makes sure only the first matching month and the first matching
                        // day are edited, even if the cache holds duplicates of chooseMonth.
                        var isGet = false
                        for (monthBill in billInfoList) {
                            if (chooseMonth == monthBill.date) {
                                if (!isGet) {
                                    val homeMonthBillBean = monthBill.jzHomeBillBean
                                    val dailyBillDetailList = homeMonthBillBean!!.dailyBillDetailList
                                    var totalIncomeAmount = homeMonthBillBean.totalIncomeAmount
                                    var totalExpenditureAmount = homeMonthBillBean.totalExpenditureAmount
                                    for (b in dailyBillDetailList!!) {
                                        if (b.id == oneDailyBillDetailId) {
                                            if (!isGet) {
                                                val incomeAmount = b.incomeAmount
                                                val expenditureAmount = b.expenditureAmount
                                                // The day's whole income and expenditure come off
                                                // the month totals. For example, a month income of
                                                // "500.00" and a day income of "120.50" leave
                                                // "379.50". BigDecimal keeps the decimal strings
                                                // exact and throws NumberFormatException on a blank
                                                // or non-numeric amount.
                                                homeMonthBillBean.totalIncomeAmount = BigDecimal(totalIncomeAmount)
                                                    .subtract(
                                                        BigDecimal(incomeAmount)
                                                    ).toString()
                                                homeMonthBillBean.totalExpenditureAmount = BigDecimal(totalExpenditureAmount)
                                                    .subtract(
                                                        BigDecimal(expenditureAmount)
                                                    ).toString()
                                                // Removing the element and then breaking at once
                                                // leaves the for loop before its iterator steps
                                                // again over the changed list, which on a list such
                                                // as ArrayList would throw
                                                // ConcurrentModificationException.
                                                dailyBillDetailList.remove(b)
                                                isGet = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The same list object, now edited, is stored back under "billInfoList".
                        // Both flags are cleared so the reload runs without animation.
                        DataCacheManager.getInstance().setDataList("billInfoList", billInfoList)
                        isRefresh = false
                        isLoadMore = false
                        refreshLocalData()
                    }
                } else {
                    // The bill's own id finds the entry and dailyBillId finds its day.
                    // afterChooseMoney is the bill amount turned into a string for BigDecimal.
                    val userAccountBook = dataList[adapterPosition].userAccountBook!!
                    val billId = userAccountBook.id
                    val dailyBillId = userAccountBook.dailyBillId
                    val afterChooseMoney = userAccountBook.billAmount.toString()
                    val billTypeName = userAccountBook.billTypeName
                    val billInfoList = DataCacheManager.getInstance().getDataList<MonthBillInfo>("billInfoList")
                    if (billInfoList != null) {
                        var isGet = false
                        for (monthBill in billInfoList) {
                            if (chooseMonth == monthBill.date) {
                                if (!isGet) {
                                    val homeMonthBillBean = monthBill.jzHomeBillBean
                                    val dailyBillDetailList = homeMonthBillBean!!.dailyBillDetailList
                                    for (b in dailyBillDetailList!!) {
                                        if (b.id == dailyBillId) {
                                            if (!isGet) {
                                                val userAccountBooks = b.userAccountBooks
                                                for (userAccount in userAccountBooks!!) {
                                                    if (userAccount.id == billId) {
                                                        if (!isGet) {
                                                            // Only the type name "收入" counts as income; every
                                                            // other type name is taken off the expenditure side.
                                                            // The amount comes off both the day's total and the
                                                            // month's total, so a day expenditure of "80" and a
                                                            // bill of "30" leave "50".
                                                            if ((billTypeName == "收入")) {
                                                                b.incomeAmount = BigDecimal(b.incomeAmount)
                                                                    .subtract(
                                                                        BigDecimal(afterChooseMoney)
                                                                    ).toString()
                                                                homeMonthBillBean.totalIncomeAmount = BigDecimal(homeMonthBillBean.totalIncomeAmount)
                                                                    .subtract(
                                                                        BigDecimal(afterChooseMoney)
                                                                    ).toString()
                                                            } else {
                                                                b.expenditureAmount = BigDecimal(b.expenditureAmount)
                                                                    .subtract(
                                                                        BigDecimal(afterChooseMoney)
                                                                    ).toString()

                                                                homeMonthBillBean.totalExpenditureAmount = BigDecimal(homeMonthBillBean.totalExpenditureAmount)
                                                                    .subtract(
                                                                        BigDecimal(afterChooseMoney)
                                                                    ).toString()
                                                            }
                                                            // The break right after the removal ends the entry
                                                            // loop before it steps over the changed list.
                                                            userAccountBooks.remove(userAccount)
                                                            isGet = true
                                                            break
                                                        }
                                                    }
                                                }
                                                // When that was the day's last entry, the day itself
                                                // is removed, so no empty header row appears after
                                                // the reload. The break then ends the day loop,
                                                // which is iterating the list just changed.
                                                if (userAccountBooks.size == 0) {
                                                    dailyBillDetailList.remove(b)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        DataCacheManager.getInstance().setDataList("billInfoList", billInfoList)
                        isRefresh = false
                        isLoadMore = false
                        refreshLocalData()
                    }
                }
            }
        // The adapter must exist before the first refreshLocalData, because setListData calls
        // notifyDataSetChanged on it with !!.
        acountMonthBillAapter = MonthBillAdapter(dataList)
        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).setAdapter(acountMonthBillAapter)
        refreshLocalData()
    }

    /**
     * Loads chooseMonth from the cache. Each matching MonthBillInfo is passed to setListData, so
     * if there are duplicates the last match wins. When nothing matches, or the cache is null, the
     * list is hidden, the empty layout is shown and both totals are set to "0".
     */
    fun refreshLocalData() {
        val billInfoList = DataCacheManager.getInstance().getDataList<MonthBillInfo>("billInfoList")
        var isGet = false
        if (billInfoList != null) {
            for (monthBill in billInfoList) {
                if (monthBill.date == chooseMonth) {
                    setListData(monthBill.jzHomeBillBean!!)
                    isGet = true
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setText("0")
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setText("0")
            isGet = false
        }

        if (!isGet) {
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).removeAllViews()
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.eboqj_bomhpqc_jjggrjf).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setText("0")
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setText("0")
        }
        // Both finish calls run on every path, so a pending pull-down or pull-up indicator always
        // stops, even when the month had no data.
        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishRefresh()
    }

    /**
     * Returns true only when nowDate is a strictly earlier month than compareDate. Equal months,
     * later months, and either string failing to parse as "yyyy-MM" all give false; a parse
     * failure also prints its stack trace. For example, month "03" against month "05" of the same
     * year gives true, and the reverse gives false.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        val dt = SimpleDateFormat("yyyy-MM")
        try {
            val bt = dt.parse(nowDate)
            val et = dt.parse(compareDate)
            if (bt.before(et)) {
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Left empty. Pull-up is handled by the listener installed with
                // setOnLoadMoreListener further down.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isRefresh = true
                    isLoadMore = false
                    val billInfoList = DataCacheManager.getInstance().getDataList<MonthBillInfo>("billInfoList")
                    if (billInfoList != null) {
                        // Takes the first cache entry, in list order, whose month is later than
                        // chooseMonth; isUse stops later matches from overriding it. With no later
                        // month, laterMonth stays "" and only the pull indicator is stopped.
                        var isUse = false
                        var laterMonth = ""
                        for (monthBill in billInfoList) {

                            if (!isUse) {
                                if (chooseMonth != monthBill.date && compareDate(
                                        chooseMonth,
                                        monthBill.date
                                    )
                                ) {
                                    laterMonth = monthBill.date
                                    isUse = true
                                }
                            }
                        }
                        if (laterMonth.length > 0) {
                            chooseMonth = laterMonth
                            var yearMonthStr = chooseMonth.split("-")
                            requireView().findViewById<TextView>(R.id.mxzc_mcxrdef_tgwmt_iihi).setText(yearMonthStr[0])
                            requireView().findViewById<TextView>(R.id.okpa_bwix_pnsdtbn).setText(yearMonthStr[1])

                            refreshLocalData();
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishLoadMore()
                            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishRefresh()
                        }
                    } else {
                        // With a null cache, the empty state is shown directly without calling
                        // refreshLocalData, and chooseMonth is left unchanged.
                        requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setText("0")
                        requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setText("0")
                        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.eboqj_bomhpqc_jjggrjf).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishRefresh()
                    }
                }
            })
        // With auto load more off, pull-up fires only on a deliberate pull at the end of the list,
        // not just by scrolling to the bottom.
        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setOnLoadMoreListener { refreshlayout ->
            isRefresh = false
            // Moves to an earlier cached month. isLoadMore makes setListData slide the new list in
            // from below.
            isLoadMore = true
            val billInfoList = DataCacheManager.getInstance().getDataList<MonthBillInfo>("billInfoList")
            if (billInfoList != null) {
                // With no earlier month the search finds nothing and the pull only stops. With
                // several earlier months, the last one in cache order is taken.
                var earlierMonth = ""
                for (monthBill in billInfoList) {
                    if (chooseMonth != monthBill.date && compareDate(
                            monthBill.date,
                            chooseMonth
                        )
                    ) {
                        earlierMonth = monthBill.date
                    }
                }
                if (earlierMonth.length > 0) {
                    chooseMonth = earlierMonth
                    var yearMonthStr = earlierMonth.split("-")
                    requireView().findViewById<TextView>(R.id.mxzc_mcxrdef_tgwmt_iihi).setText(yearMonthStr[0])
                    requireView().findViewById<TextView>(R.id.okpa_bwix_pnsdtbn).setText(yearMonthStr[1])

                    refreshLocalData();
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishRefresh()
                }
            } else {
                // With a null cache, this shows the same empty state as the pull-down handler and
                // leaves chooseMonth unchanged.
                requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setText("0")
                requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setText("0")
                requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.eboqj_bomhpqc_jjggrjf).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).finishRefresh()
            }


        }

        // Only entry rows open the detail screen; taps on day headers do nothing. The listener is
        // attached only if initView has already created the adapter, because of the ?. call. The
        // extras carry the entry's ids, its fields and chooseMonth, with the amount sent as a
        // string.
        acountMonthBillAapter?.setClickListener { position ->
            if (dataList.get(position).getUserAccountBook() != null) {

                val userAccountBook = dataList.get(position).getUserAccountBook()
                val intent = Intent(getContext(), BillDetailActivity::class.java)
                intent.putExtra("billId", userAccountBook!!.id)
                intent.putExtra("dailyBillId", userAccountBook.getDailyBillId())
                intent.putExtra("billTypeName", userAccountBook.getBillTypeName())
                intent.putExtra("billName", userAccountBook.getBillName())
                intent.putExtra("billAmount", userAccountBook.getBillAmount().toString())
                intent.putExtra("billDate", userAccountBook.getBillDate())
                intent.putExtra("remarks", userAccountBook.getRemarks())
                intent.putExtra("chooseMonth", chooseMonth)
                startActivityForResult(intent, 100)

            }
        }

        val view = requireView().findViewById<ImageView>(R.id.dpqhp_xuncu_lsqfuc_efzx)
        ClickUtils.doubleClick(view, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Uses request code 100, the same as the detail screen, so returning from either
                // one makes onActivityResult reload the month.
                startActivityForResult(Intent(getActivity(), AddBillActivity::class.java),100)
            }
        }
        )

        val chooseMonthLayout = requireView().findViewById<LinearLayout>(R.id.szqqw_cfgt_fembpnx)

        ClickUtils.doubleClick(chooseMonthLayout, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(getActivity(), "chooseMonth")
                var chooseMonthStr = chooseMonth.split("-")
                //时间选择器
                val startDate = Calendar.getInstance()
                // Kotlin's indexed set maps to Calendar.set(year, month, date). Year 1900, month
                // index 0, day 1 gives the picker's lower bound, and the same with 2100 gives its
                // upper bound.
                startDate[1900, 0] = 1
                val endDate = Calendar.getInstance()
                endDate[2100, 0] = 1
                // The picker opens on the month being shown. The day is fixed to 1, since only the
                // year and month columns are displayed.
                val selectedDate = Calendar.getInstance()
                // Month is 0 based so subtract 1 from it
                selectedDate[chooseMonthStr[0].toInt(), chooseMonthStr[1].toInt() - 1] = 1

                // On confirm, the picked Date is formatted back to "yyyy-MM", shown in the two
                // TextViews and loaded with both flags cleared, so no animation runs.
                val pvTime: TimePickerView = TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    val format = SimpleDateFormat("yyyy-MM")
                    chooseMonth = format.format(date)
                    var chooseMonthStr = chooseMonth.split("-")
                    requireView().findViewById<TextView>(R.id.mxzc_mcxrdef_tgwmt_iihi).setText(
                        chooseMonthStr[0]
                    )
                    requireView().findViewById<TextView>(R.id.okpa_bwix_pnsdtbn).setText(chooseMonthStr[1])
                    isRefresh = false
                    isLoadMore = false
                    refreshLocalData()

                }).
                setType(booleanArrayOf(true, true, false, false, false, false)).

                    //分别对应年月日时分秒，默认全部显示
                setCancelText("取消").setSubmitText("确定").setContentTextSize(20).setTitleSize(
                    20
                ).setTitleText("选择月份").setOutSideCancelable(false).isCyclic(false)
                    .setTitleBgColor(resources.getColor(R.color.bzmoe_yxlc_yebosgr_zcqgaz))
                    .setTitleColor(resources.getColor(R.color.zjpk_lhnigtz_wtjje))
                    .setSubmitColor(resources.getColor(R.color.zjpk_lhnigtz_wtjje))
                    .setCancelColor(resources.getColor(R.color.zjpk_lhnigtz_wtjje))
                    .setBgColor(resources.getColor(R.color.bzmoe_yxlc_yebosgr_zcqgaz)).setDate(
                        selectedDate
                    ).setRangDate(startDate, endDate).setLabel(
                        "年", "月", "",
                        "", "", ""
                    ).isCenterLabel(false).isDialog(false).build()
                // setOutSideCancelable(false) means a touch outside does not dismiss the picker;
                // it closes through its cancel or confirm button.
                pvTime.show()

            }
        }
        )


    }


    /**
     * Rebuilds the screen from one month's bean. It shows the totals, flattens days and entries
     * into dataList, switches between the list and the empty view, notifies the adapter and,
     * depending on isRefresh or isLoadMore, runs a slide-in animation.
     */
    fun setListData(data: HomeBillBean) {
        dataList.clear();
        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).removeAllViews()

        val income = data.totalIncomeAmount.toString()
        // A total whose text is exactly "0.0" or "0.00" is shown as "0". Any other text, such as
        // "12.30", is shown unchanged.
        if (income == "0.0" || income == "0.00") {
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setText("0")
        } else {
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setText(income)
        }
        // The text size follows the length of the total's text, not of what is displayed.
        // "123456789.00" (12 characters) gets 16, "1234567.00" (10) gets 19, and "100.00" (6) gets
        // 25. setTextSize(float) takes sp.
        if(income.length>10){
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setTextSize(16f)
        }else if(income.length>8){
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setTextSize(19f)
        }else{
            requireView().findViewById<TextView>(R.id.cbjxe_uaqm_kfenkw_hxlf).setTextSize(25f)
        }

        val expenditure = data.totalExpenditureAmount.toString()
        if (expenditure == "0.0" || expenditure == "0.00") {
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setText("0")

        } else {
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setText(expenditure)
        }

        if(expenditure.length>10){
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setTextSize(16f)
        }else if(expenditure.length>8){
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setTextSize(19f)
        }else{
            requireView().findViewById<TextView>(R.id.nrxb_ebxzdoq_mwxwatr_smhlcrs).setTextSize(25f)
        }

        lastMonth = if (data.lastMonth == null || data.lastMonth.isEmpty()) ""else data.lastMonth
        nextMonth = if (data.nextMonth == null || data.nextMonth.isEmpty()) "" else data.nextMonth

        // dailyBillDetailList must not be null because of the !!. An empty list leaves dataList
        // empty, which leads to the empty view.
        val dailyBillDetailList = data.dailyBillDetailList!!
        if (dailyBillDetailList.size != 0) {
            for (dailyBillDetail in dailyBillDetailList) {
                // Each header is added before its entries, so the row order matches what the
                // delete and click handlers read from dataList by position.
                dataList.add(BillListItem(true, dailyBillDetail))
                val userAccountBooks =
                    dailyBillDetail.userAccountBooks
                if (userAccountBooks != null && userAccountBooks.size != 0) {
                    for (userAccountBook in userAccountBooks) {
                        dataList.add(BillListItem(userAccountBook))
                    }
                }
            }
        }
        if (dataList.size > 0) {
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.eboqj_bomhpqc_jjggrjf).visibility = View.GONE
        } else {
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.eboqj_bomhpqc_jjggrjf).visibility = View.VISIBLE
        }
        // The !! requires initView to have created the adapter before any load.
        acountMonthBillAapter!!.notifyDataSetChanged()


        requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).measure(0,0)
        val recyHeight = requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).getMeasuredHeight()

        var displayMetrics = DisplayMetrics()
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        var width = displayMetrics.widthPixels
        var height = displayMetrics.heightPixels

        // On pull-down, refresh and load more are disabled and the header and footer heights are
        // set to 0. The list then slides from 1000 px above its place down to it over 400 ms, and
        // fill-after keeps the end position. When the animation ends, both gestures are enabled
        // again and the header and footer heights are set to 100.
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableLoadMore(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setHeaderHeight(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setFooterHeight(0f)
            var animation: Animation = TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, -1000f,
                TranslateAnimation.ABSOLUTE, 0f
            )
            animation.setDuration(400) // Sets the duration of this animation
            animation.setFillEnabled(true) // Determines if the animation fills the result before it starts and after it ends when not playing. Note: This method has no effect unless a duration is specified using the setDuration(long) method or a Animation.AnimationParameters object is specified using the setAnimationParameters method.
            animation.setFillAfter(true)
            animation.setAnimationListener(
                object : AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableLoadMore(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setHeaderHeight(100f)
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setFooterHeight(100f)
                    }
                })
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).setAnimation(animation)
            animation.startNow()
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).scrollToPosition(0)
        }
        // On pull-up, the list slides up from (screen height - 300) px below its place, for
        // example from 1700 px on a display 2000 px tall. Only the two gestures are disabled
        // during the animation; the header and footer heights are left as they are. Both
        // animations also scroll to the first row.
        if (isLoadMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableLoadMore(false)
            var animation: Animation = TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, (height - 300).toFloat(),
                TranslateAnimation.ABSOLUTE, 0f
            )
            animation.setDuration(400) // Sets the duration of this animation

            animation.setFillEnabled(true) // Determines if the animation fills the result before it starts and after it ends when not playing. Note: This method has no effect unless a duration is specified using the setDuration(long) method or a Animation.AnimationParameters object is specified using the setAnimationParameters method.
            animation.setFillAfter(true)
            animation.setAnimationListener(
                object : AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableLoadMore(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.ybgg_gxbwtgl_istg_fmhuclp).setEnableRefresh(true)
                    }
                })
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).setAnimation(animation)
            animation.startNow()
            requireView().findViewById<SwipeRecyclerView>(R.id.vrtn_jwuic_lbaaq_cehjji).scrollToPosition(0)
        }
    }

    /**
     * Converts dp to whole pixels with the system density, rounding to the nearest value. For
     * example, 67 dp at density 2.75 gives 184.25 + 0.5 = 184.75, which truncates to 184.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is shared by the add and detail screens. The reload runs whatever the
        // resultCode is, including a cancel, and runs without animation.
        if (requestCode ==100) {
            isRefresh = false
            isLoadMore = false
            refreshLocalData()

        }
    }

    override fun onResume() {
        super.onResume()
        // After the first resume, the flag reads false until initView sets it true again.
        if (PrefsUtils.getBoolean("isFirst4")) {
            PrefsUtils.set("isFirst4", false)

        }
    }

}
