/*
 * A plain mutable holder with no checks. Fields start at 0 and null, and the date is not
 * validated. The totals stay strings, so any sum or comparison must parse them first. The setter
 * stores the given list itself, and the getter returns null until the setter has run.
 */
package com.accountbook.app.monthbill.bean;

import java.util.List;

/** One day ("yyyy-MM-dd") of a month: its totals (decimal strings) and its bills. */
public class DailyBillDetail {
    private int id;
    private String date;
    private String incomeAmount;
    private String expenditureAmount;
    private List<UserAccountBook> userAccountBooks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public String getExpenditureAmount() {
        return expenditureAmount;
    }

    public void setExpenditureAmount(String expenditureAmount) {
        this.expenditureAmount = expenditureAmount;
    }

    public List<UserAccountBook> getUserAccountBooks() {
        return userAccountBooks;
    }

    public void setUserAccountBooks(List<UserAccountBook> userAccountBooks) {
        this.userAccountBooks = userAccountBooks;
    }
}
