/*
 * A plain mutable holder with no checks. Nothing here computes the neighbour months or checks
 * their format; they are stored exactly as set. The totals stay strings and must be parsed before
 * any arithmetic. The day list is the one passed to the setter, not a copy, and stays null until
 * set. An empty list and an unset one are different states.
 */
package com.accountbook.app.monthbill.bean;

import java.util.List;

/** A month's totals (decimal strings), its neighbour months ("yyyy-MM") and its days. */
public class HomeBillBean {
    private String totalIncomeAmount;
    private String totalExpenditureAmount;
    private String lastMonth;
    private String nextMonth;
    private List<DailyBillDetail> dailyBillDetailList;

    public String getTotalIncomeAmount() {
        return totalIncomeAmount;
    }

    public void setTotalIncomeAmount(String totalIncomeAmount) {
        this.totalIncomeAmount = totalIncomeAmount;
    }

    public String getTotalExpenditureAmount() {
        return totalExpenditureAmount;
    }

    public void setTotalExpenditureAmount(String totalExpenditureAmount) {
        this.totalExpenditureAmount = totalExpenditureAmount;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public void setLastMonth(String lastMonth) {
        this.lastMonth = lastMonth;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    public void setNextMonth(String nextMonth) {
        this.nextMonth = nextMonth;
    }

    public List<DailyBillDetail> getDailyBillDetailList() {
        return dailyBillDetailList;
    }

    public void setDailyBillDetailList(List<DailyBillDetail> dailyBillDetailList) {
        this.dailyBillDetailList = dailyBillDetailList;
    }
}
