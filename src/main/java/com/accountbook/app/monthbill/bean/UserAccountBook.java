/*
 * A plain mutable holder with no checks. It stores billTypeName exactly as given; nothing here
 * compares it, so the income test depends on the exact text. dailyBillId is a separate int from
 * id, and this class does not tie it to any day's id. billAmount and billDate are strings, so
 * summing or ordering them needs parsing first.
 */
package com.accountbook.app.monthbill.bean;

/** One bill. billTypeName "收入" is income, any other type an expenditure; billAmount is a decimal string. */
public class UserAccountBook {
    private int id;
    private int dailyBillId;
    private String billTypeName;
    private String billName;
    private String billAmount;
    private String billDate;
    private String remarks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDailyBillId() {
        return dailyBillId;
    }

    public void setDailyBillId(int dailyBillId) {
        this.dailyBillId = dailyBillId;
    }

    public String getBillTypeName() {
        return billTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        this.billTypeName = billTypeName;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
