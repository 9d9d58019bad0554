/*
 * Five invitation states coded by ordinal, from IS_RINGING at 0 to IS_HUNGUP at 4, with a reverse
 * lookup from code.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum INVITE_STATUS{
	IS_RINGING,     ///<正在响铃
	IS_ACCEPTED,    ///<已应答
	IS_DECLINED,    ///<已拒绝
	IS_NORESPONSE,  ///<无应答
	IS_HUNGUP;      ///<已挂断

    /**
     * Codes follow declaration order, so inserting a constant renumbers every one after it.
     */
    public int value(){return this.ordinal();};
    /**
     * 得到INVITE_STATUS的值
     * @hide
     */
    private int INVITE_STATUS_value() {
        return this.ordinal();
    }
    
    /**
     * 根据值得到INVITE_STATUS实例
     * @hide
     */
    private static INVITE_STATUS valueOf(int value) {
    	// An unmatched code, for example -1 or 5, yields IS_HUNGUP.
    	INVITE_STATUS tmp = IS_HUNGUP;
        for (INVITE_STATUS val : INVITE_STATUS.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
}
