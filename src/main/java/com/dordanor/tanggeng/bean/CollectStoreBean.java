/*
 * A favourited shop with getters only and nothing that sets its fields after construction. Every
 * field starts as "", except isCoupon, which starts at "0", so an absent count reads as no
 * coupons.
 */
package com.dordanor.tanggeng.bean;

/** 收藏的店铺 */
public class CollectStoreBean {

    private String id = "";
    private String header = "";
    private String isSelf = "";
    /** 优惠券数量 */
    private String isCoupon = "0";
    private String store_name = "";
    private String fansCount = "";

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public String getIsCoupon() {
        return isCoupon;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getFansCount() {
        return fansCount;
    }
}
