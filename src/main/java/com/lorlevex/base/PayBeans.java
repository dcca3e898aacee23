/*
 * Holds one purchase's order id, quantity, product id and description in a single shared instance.
 * resolve fills that instance from a JSON string, and getBean and setBean read or replace it. Keys
 * missing from the JSON leave fields at their earlier values, or at the defaults on first use.
 */
package com.lorlevex.base;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBeans {

	private String orderId = "";// 订单号
	private int ammount = 1;// 数量
	private String pro_id = "";// 商品 ID
	private String pro_name = "";// 商品描述

	private static PayBeans bean = null;

	/**
	 * Returns null until resolve or setBean has run.
	 */
	public static PayBeans getBean() {
		return bean;
	}

	private static PayBeans init() {
		if (bean == null) {
			bean = new PayBeans();
		}
		return bean;
	}

	public static PayBeans resolve(String json) {
		PayBeans b = init();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("orderId")) {
				b.orderId = obj.getString("orderId");
			}
			if (obj.has("ammount")) {
				b.ammount = obj.getInt("ammount");
			}
			if (obj.has("pro_id")) {
				b.pro_id = obj.getString("pro_id");
			}
			if (obj.has("pro_name")) {
				b.pro_name = obj.getString("pro_name");
			}
		} catch (JSONException e) {
			// Fields assigned before the parse error stay in the shared instance even though null
			// is returned.
			b = null;
			e.printStackTrace();
		}
		return b;
	}

	public static void setBean(PayBeans bean) {
		PayBeans.bean = bean;
	}

	public int getAmmount() {
		return ammount;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPro_id() {
		return pro_id;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setAmmount(int ammount) {
		this.ammount = ammount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

}
