/*
 * Key names expected in the JSON requests from the game; each value equals its constant name.
 * QihuSdkManager reads its keys with getString, so a request missing a needed key is dropped
 * without a callback.
 */
package com.dalverex.dddmj.sdk;

public class StringDef {
	public static final String USER_NAME = "USER_NAME";
	public static final String UID = "UID";
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final String SERVER_ID = "SERVER_ID";
	public static final String ROLE_LEVEL = "ROLE_LEVEL";
	public static final String REMAIN_MONEY = "REMAIN_MONEY";
	/**
	 * QihuSdkManager sends this value as the user id, and the value under PASSPORT_SSID as the
	 * access token.
	 */
	public static final String PASSPORT_TOKEN = "PASSPORT_TOKEN";
	public static final String PASSPORT_SSID = "PASSPORT_SSID";
	public static final String PAY_ITEM = "PAY_ITEM";
	public static final String PAY_CALLBACK_URL = "PAY_CALLBACK_URL";
	public static final String PRODUCT_PRICE = "PRODUCT_PRICE";
	public static final String PRODUCT_NAME = "PRODUCT_NAME";
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String ORDER_ID = "ORDER_ID";
	public static final String ORDER_ACCESS_KEY = "ORDER_ACCESS_KEY";
	public static final String EXTEND_TYPE = "EXTEND_TYPE";
	public static final String EXTEND_DATA = "EXTEND_DATA";		
	public static final String SSID = "SSID";
	public static final String SUBMIT_TIME = "SUBMIT_TIME";
}
