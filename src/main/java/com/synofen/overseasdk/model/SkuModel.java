/*
 * Carries one purchase through the payment flow as a plain mutable bean. The host's order and role
 * details are copied in first, and the purchase steps set payment time, bill number and order
 * creation time later. It holds no logic, so each value is exactly what the last setter stored.
 */
package com.synofen.overseasdk.model;

/**
 * One purchase request, built from the host's PayParams. price and roleLevel are ints like the
 * PayParams getters; payTime, billNo and orderCreateTime are filled in while the purchase runs.
 */
public class SkuModel {
    private String skuId;
    private String skuName;
    /**
     * An int, as PayParams gives it; no currency is stored with it.
     */
    private int price;
    /**
     * The order id from the host's PayParams, kept apart from billNo, which is set later in the
     * purchase.
     */
    private String orderId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String gameServerId;
    private String extendInfo;
    /**
     * Kept as text, so the time format the setting code uses is stored as is.
     */
    private String payTime;
    private String billNo;
    private String orderCreateTime;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }
}
