/*
 * Plain holder for three coupon counts, unused, used and expired, each with a getter and setter.
 */
package com.dordanor.tanggeng.bean;

/** 返回优惠券的数量 */
public class CouponCountBean {

    /**
     * The counts are Strings and the setters do no checks or conversion, so a null or non-numeric
     * value is kept as given.
     */
    private String unusedCount;
    private String usedCount;
    private String expiredCount;
    public String getUnusedCount() {
        return unusedCount;
    }

    public void setUnusedCount(String unusedCount) {
        this.unusedCount = unusedCount;
    }

    public String getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(String usedCount) {
        this.usedCount = usedCount;
    }

    public String getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(String expiredCount) {
        this.expiredCount = expiredCount;
    }
}
