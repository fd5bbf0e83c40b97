/*
 * Carries one payment order's details: user, product, price and quantity, role, server, notify
 * URLs and signing fields. Most string getters turn a null or empty value into "", but
 * getSdkUserId, getRoleLevel, getOrderSign and getOrderName return the stored value as is. Setters
 * only store values and do no validation. The int fields start at 0 until they are set. toString
 * reads the raw fields, not the getters.
 */
package com.velrirel.params;

import android.text.TextUtils;

public class VelriRelPayParams {
	/**
	 * Numeric id, kept separate from the string sdkUserId.
	 */
	private int userId;
	private String sdkUserId;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * price, ratio, buyNum and coinNum are plain ints with no range check. Nothing here defines
	 * their units or how they relate to each other.
	 */
	private int price;
	private int ratio;
	private int buyNum;
	private int coinNum;
	private String coinName;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String payNotifyUrl;
	private String gameNotifyUrl;
	private String vip;
	private String orderID;
	private String extension;
    private String roleParty;
    private String orderSign;
    private String orderName;

	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}
	
	/**
	 * Returns the raw field, so an unset value comes back as null rather than "".
	 */
	public String getSdkUserId() {
		return this.sdkUserId;
	}

	public String getProductId() {
		// TextUtils.isEmpty is true for both null and "". For example, after setProductId(null)
		// this returns "", and after setProductId("p1") it returns "p1".
		return (TextUtils.isEmpty(productId)==true)?"":productId;	
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return (TextUtils.isEmpty(productName)==true)?"":productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return (TextUtils.isEmpty(productDesc)==true)?"":productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * A negative or zero price is stored as given.
	 */
	public void setPrice(int price) {
		this.price = price;
	}
	
	public int getBuyNum() {
		return buyNum;
	}
	
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public String getCoinName() {
		return (TextUtils.isEmpty(coinName)==true)?"":coinName;
	}

	public String getServerId() {
		return (TextUtils.isEmpty(serverId)==true)?"":serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return (TextUtils.isEmpty(roleId)==true)?"":roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return (TextUtils.isEmpty(roleName)==true)?"":roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Unlike getRoleName, this getter has no empty-string substitution and can return null.
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getExtension() {
		return (TextUtils.isEmpty(extension)==true)?"":extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getServerName() {
		return (TextUtils.isEmpty(serverName) == true) ? "" : serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVip() {
		return (TextUtils.isEmpty(vip) == true) ? "" : vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPayNotifyUrl() {
		return (TextUtils.isEmpty(payNotifyUrl) == true) ? "" : payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public String getGameNotifyUrl() {
		return (TextUtils.isEmpty(gameNotifyUrl) == true) ? "" : gameNotifyUrl;
	}

	public void setGameNotifyUrl(String gameNotifyUrl) {
		this.gameNotifyUrl = gameNotifyUrl;
	}
	
	public String getOrderID() {
		return (TextUtils.isEmpty(orderID) == true) ? "" : orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getRoleParty() {
        return (TextUtils.isEmpty(roleParty) == true) ? "" : roleParty;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    /**
     * getOrderSign and getOrderName both return the stored value, possibly null.
     */
    public String getOrderSign() {
        return orderSign;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    @Override
	public String toString() {
		// Uses the fields directly, so an unset productId shows up as "productId=null;" here even
		// though getProductId returns "". The string ends after orderSign with no trailing
		// semicolon, and orderName is not part of it.
		return "userId=" + userId + ";" + "sdkUserId=" + sdkUserId + ";" + "productId="
				+ productId + ";" + "productName=" + productName + ";"
				+ "productDesc=" + productDesc + ";" + "price=" + price + ";"
				+ "ratio=" + ratio + ";" + "buyNum="+buyNum+";" + "coinNum=" + coinNum + ";"
				+ "coinName=" + coinName + ";" + "serverId=" + serverId + ";" + "serverName=" + serverName + ";"
				+ "roleId=" + roleId + ";" + "roleName=" + roleName + ";"
				+ "roleLevel=" + roleLevel + ";" + "payNotifyUrl="+ payNotifyUrl + ";"
				+ "gameNotifyUrl=" + gameNotifyUrl + ";" + "vip="+vip+";" + "orderID="+orderID+";" + "extension="+extension+";"
                + "roleParty="+roleParty+";" + "orderSign="+orderSign;
	}

}
