// Stand-in for QuickSDK's OrderInfo: the game's order as handed to Payment.pay.
package com.quicksdk.entity;

public class OrderInfo {
	private String cpOrderID;
	private String goodsName;
	private int count;
	private double amount;
	private String goodsID;
	private String extrasParams;

	public String getCpOrderID() {
		return cpOrderID;
	}

	public String getExtrasParams() {
		return extrasParams;
	}

	public void setCpOrderID(String value) {
		cpOrderID = value;
	}

	public void setGoodsName(String value) {
		goodsName = value;
	}

	public void setCount(int value) {
		count = value;
	}

	public void setAmount(double value) {
		amount = value;
	}

	public void setGoodsID(String value) {
		goodsID = value;
	}

	public void setExtrasParams(String value) {
		extrasParams = value;
	}

	@Override
	public String toString() {
		return cpOrderID + " " + goodsID + " (" + goodsName + ") x" + count + " " + amount;
	}
}
