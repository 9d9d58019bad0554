/*
 * Four callback hooks, each handed a payload of the implementer's chosen type.
 */
package com.solsadex.swlc.rabbit;

/**
 * 回调接口
 */
public interface IRequestCallBack<T> {
    public void onProgress(T  data);
    public void onSuccess(T  data);
    public void onFailure(T  data);
    public void onNewMessage(T data);
}
