/*
 * Eight content kinds a video mix can lay out, coded by ordinal 0 to 7; MixerCotent holds one and
 * reports it as an int through value.
 */
package com.qualerex.cloudroomvideosdk.model;

/**
 * 媒体数据类型定义<br>
 * 媒体数据组成定义，组成媒体数据需要用到类型值<br>
 */
public enum  MIXER_VCONTENT_TYPE {
	/**
	 * Codes follow declaration order, so MIXVTP_VIDEO is 0 and MIXVTP_TEXT is 7; inserting a
	 * constant shifts every later code.
	 */
	MIXVTP_VIDEO,           ///<视频
	MIXVTP_PIC,             ///<图片(对应的数据包含：绝对路径名（需要应用端确保mov的名字全平台唯一）、读取百分比)
	MIXVTP_SCREEN,          ///<共享屏幕
	MIXVTP_MEDIA,           ///<多媒体文件(暂时只有图片和视频文件，及其相应的数据)
	MIXVTP_TIMESTAMP,       ///<时间戳(对应的数据包含各种格式，长度，样式)
	MIXVTP_REMOTE_SCREEN,   ///<远程桌面(对应的数据包含远程连接IP地址，端口，解码器码流参数)
	MIXVTP_WBOARD,          ///<白板
	MIXVTP_TEXT;            ///<文字（对应的数据包含：文字内容，各种样式）

    public int value(){return this.ordinal();};
    /**
     * 得到MIXER_VCONTENT_TYPE的值
     * @hide
     */
    private int MIXER_VCONTENT_TYPE_value() {
        return this.ordinal();
    }
    
    /**
     * 根据值得到MIXER_VCONTENT_TYPE实例
     * @hide
     */
    private static MIXER_VCONTENT_TYPE valueOf(int value) {
    	// Codes outside 0 to 7 resolve to MIXVTP_VIDEO.
    	MIXER_VCONTENT_TYPE tmp = MIXVTP_VIDEO;
        for (MIXER_VCONTENT_TYPE val : MIXER_VCONTENT_TYPE.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
