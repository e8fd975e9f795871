/*
 * String constants for the ID card flow; Configuration uses ISVERTICAL and CARD_SIDE as keys.
 */
package com.megvii.idcard.bo;

public class Constant {

	/**
	 * Version
	 */
	public static final String VERSION_ID = "MegIDCardQuality 1.4.0A";

	//本地缓存身份证
	public static final String CACHEIMAGE = "idcard";

	public static final String ISVERTICAL = "ISVERTICAL";

	public static final String CARD_SIDE = "CARDSIDE";//身份证面,1正,2反


}
