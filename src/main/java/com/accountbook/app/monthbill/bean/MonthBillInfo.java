package com.accountbook.app.monthbill.bean;

/** One month of the account book: its date ("yyyy-MM") and its bills. */
public class MonthBillInfo {
    private String date;
    private HomeBillBean jzHomeBillBean;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public HomeBillBean getJzHomeBillBean() {
        return jzHomeBillBean;
    }

    public void setJzHomeBillBean(HomeBillBean jzHomeBillBean) {
        this.jzHomeBillBean = jzHomeBillBean;
    }
}
