/*
 * Main-page kinds that carry explicit codes from -1 to 3, separate from their ordinals, with a
 * lookup back from code.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum MAIN_PAGE {
	MAINPAGE_UNKNOW(-1),    		///<未知状态
	MAINPAGE_VIDEOWALL(0),   ///<主页面是视频墙
	MAINPAGE_SCREENSHARE(1),       ///<主页面是共享屏幕
	MAINPAGE_WHITEBOARD(2),        ///<主页面是白板
	MAINPAGE_MEDIASHARE(3);        ///<主页面是媒体文件
	private int value = 0;
	/**
	 * Each code is fixed here, so MAINPAGE_UNKNOW has code -1 but ordinal 0.
	 */
	private MAIN_PAGE(int value) {
		 this.value = value;
	}
	
	/**
	 * @hide
	 */
	public int value() {
		return value;
    }

    /**
     * 得到MAIN_PAGE的值
     * @hide
     */
    private int MAIN_PAGE_value() {
        return value();
    }
    
    /**
     * 根据值得到MAIN_PAGE实例
     * @hide
     */
    private static MAIN_PAGE valueOf(int value) {
        // The fallback is MAINPAGE_VIDEOWALL, not MAINPAGE_UNKNOW: -1 matches MAINPAGE_UNKNOW,
        // while 9 yields MAINPAGE_VIDEOWALL.
        MAIN_PAGE tmp = MAINPAGE_VIDEOWALL;
        for (MAIN_PAGE val : MAIN_PAGE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
