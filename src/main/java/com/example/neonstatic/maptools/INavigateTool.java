package com.example.neonstatic.maptools;

import android.graphics.Bitmap;

import com.example.neonstatic.render.ICanSuspendAwake;

/**
 * 拖动、移动类地图工具接口
 **/
public interface INavigateTool extends IMapTouchEventListener, ICanSuspendAwake
{
    /*取消之前的操作*/
    void cancelNavigBefore();
    /*取消所有的操作*/
    void cancelNavigAll();
    /**
     * 用于加载临时图片到内存
     */
    Bitmap getTempCache();
}
