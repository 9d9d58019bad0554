package com.cyrenex.android.common.db;

/**  
 * @Description: RTCM数据库类
* @ClassName: RtcmContract
 */
public class RtcmContract extends BaseContract {

}
