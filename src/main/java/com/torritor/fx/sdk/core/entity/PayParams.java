/*
 * Filled by the game through setters and sent by FxApi.order as the JSON body. Gson builds that
 * body from the fields themselves, so every non-null field is sent whether or not it has a getter,
 * and renaming a field changes the JSON key the server receives.
 */
package com.torritor.fx.sdk.core.entity;

/**
 * 支付参数，原样发给发行服务创建订单
 */
public class PayParams {
    /**
     * pay() refuses the order locally when this is null or empty.
     */
    private String cpTradeNo;
    private String serverID;
    private String serverName;
    private String roleID;
    /**
     * Travels in the body; the request header token comes from the fx account instead.
     */
    private String accessToken;
    private String roleLevel;
    private String roleVipLevel;
    private String roleName;
    /**
     * pay() refuses values of 0 or below, so an unset amount, which defaults to 0, never reaches
     * the server.
     */
    private int money;
    private int rate;
    private String productDesc;
    private String productID;
    private String productName;
    private String productNumber;
    private String notifyUrl;

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
