/*
 * Holds one row of the month list. The first constructor sets a day row, header or not, from a
 * DailyBillDetail; the second sets a bill row, leaving header false and the day null, so a reader
 * checks which field is set.
 */
package com.accountbook.app.monthbill.bean;

/** One row of the month list: a day header or a single bill. */
public class BillListItem {
    private boolean header;
    private DailyBillDetail dailyBillDetail;
    private UserAccountBook userAccountBook;

    public BillListItem(boolean header, DailyBillDetail dailyBillDetail) {
        this.header = header;
        this.dailyBillDetail = dailyBillDetail;
    }

    public BillListItem(UserAccountBook userAccountBook) {
        this.userAccountBook = userAccountBook;
    }

    public boolean isHeader() {
        return header;
    }

    public DailyBillDetail getDailyBillDetail() {
        return dailyBillDetail;
    }

    public UserAccountBook getUserAccountBook() {
        return userAccountBook;
    }
}
