/*
 * A balance record row with getters only; every field starts as an empty string, so a value the
 * source leaves out reads as "" and never as null.
 */
package com.dordanor.tanggeng.bean;

/** 余额记录 */
public class BalanceRecordBean {

    private String title = "";
    private String date = "";
    /** "1" 收入, otherwise 支出 */
    private String isIncrease = "";
    private String money = "";

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getIsIncrease() {
        return isIncrease;
    }

    public String getMoney() {
        return money;
    }
}
