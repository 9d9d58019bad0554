package com.cyrenex.android.net;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

/**
 * One POP API request: its name, protocol, body parameters, policy and cache settings; sent
 * through the client it was made by.
 */
public class POPMessage {

    public final POPClient client;
    public final String name;
    public POPClientPolicy policy;
    public String protocol;
    public Map<String, Object> params;
    public int cacheType;
    public String cacheKey;

    public POPMessage(POPClient client, String api) {
        this.client = client;
        this.name = api;
    }

    public POPMessage bodyParam(String key, Object value) {
        if (params == null) {
            params = new LinkedHashMap<String, Object>();
        }
        params.put(key, value);
        return this;
    }

    public POPMessage policy(POPClientPolicy policy) {
        this.policy = policy;
        return this;
    }

    /**
     * The device id from the message's policy, or the client's when the message has none.
     */
    public String deviceId() {
        POPClientPolicy p = policy != null ? policy : client.policy;
        return p.deviceIdProvider.getDeviceId(client.context);
    }

    public <T> Future<T> asyncSend(Class<T> returnType, FeedbackCallback<T> callback) {
        return client.asyncSend(this, returnType, callback);
    }

    public <T> T send(Class<T> returnType) throws InterruptedException, ExecutionException, TimeoutException {
        return client.send(this, returnType);
    }
}
