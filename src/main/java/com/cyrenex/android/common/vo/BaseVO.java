package com.cyrenex.android.common.vo;

import java.io.Serializable;

/**
 * 类 名  称：BaseVO. <br/>
 * 功能描述：所有VO的基类. <br/>
 */

public class BaseVO implements Serializable {

    /**
     * Fixed so serialized BaseVO data stays readable after recompiling.
     */
    private static final long serialVersionUID = 1841283457478151932L;
}
