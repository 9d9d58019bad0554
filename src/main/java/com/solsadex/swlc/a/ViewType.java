package com.solsadex.swlc.a;

/**
 * 界面状态
 */
public enum ViewType {
    general,//正常的界面控制栏
    operateStack,//处于操作栈状态下的界面
    finishSketch,//完成草图状态
    /**
     * Only when the map is in its normal state.
     */
    clickView,//点击地图上的元素且地图处于常态时
    enableBackgroud,//启用定位背景时
    unEnableBackgroud,//禁用定位背景
    usingBackgroud, //使用中心点定位背景

}
