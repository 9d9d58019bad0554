/*
 * Sends one signed HTTP POST for a POPMessage and hands the decoded result or the failure to a
 * FeedbackCallback. call() either goes straight to doInvoke or, when the message asks for caching,
 * goes through CacheHelper.getOrLoad. Its loader first tries an unexpired cached copy and
 * otherwise calls doInvoke with the cached entry, so a stored ETag can produce a 304. doInvoke
 * builds the connection with buildURLConection, serializes the message with the DataFormatSupport
 * chosen by msg.protocol, and turns the response into an InvokeResult. Cached payloads are
 * Java-serialized, and their freshness and ETag are kept in the CacheDescription byte layout.
 */
package com.cyrenex.android.net.connector;

import com.cyrenex.android.cache.ChocolateCache;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.FeedbackCallback;
import com.cyrenex.android.net.POPClientPolicy;
import com.cyrenex.android.net.POPMessage;
import com.alibaba.fastjson.JSON;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.pop.android.cache.CacheHelper;

/**
 * When call() returns normally it returns null, so the outcome only reaches the caller through
 * mCallback.
 */
public class HttpConnectRequestCallable<T> implements Callable {
    /**
     * Name of the query parameter that buildURLConection appends to carry the signature.
     */
    public static final String         SIGNATURE          = "_sign";
    public static final String         SYS_PARAM_REF      = "_";
    public static final String         LOG_TAG            = "POPClient.Http";
    /**
     * Maps msg.protocol to its serializer, filled once in the static block. "rest" and "json"
     * share one RestFormatSupport instance, and any other protocol makes doInvoke throw
     * IllegalArgumentException, which ends up in InvokeResult.exception.
     */
    private static Map<String, DataFormatSupport> formatSupports = new HashMap<String, DataFormatSupport>();
    static {
        DataFormatSupport restFormatSupport = new RestFormatSupport();
        formatSupports.put("rest", restFormatSupport);
        formatSupports.put("json", restFormatSupport);
    }
    private final FeedbackCallback<T>           mCallback;
    private final POPMessage   msg;
    private final Class<T>     resultType;
    /**
     * Sent as the User-Agent header of every request.
     */
    private final String       ua;

    public HttpConnectRequestCallable(POPMessage msg, Class<T> type, FeedbackCallback<T> callback, String ua) {
        this.msg = msg;
        this.resultType = type;
        mCallback = callback;
        this.ua = ua;
    }

    /**
     * Exceptions raised inside the try are not thrown; they are wrapped and stored in
     * result.exception. A non-null key means caching is on, so the cache headers are parsed into
     * result.cacheDescription. obj is the existing cache entry, whose ETag is offered to the
     * server.
     */
    private InvokeResult doInvoke(String key, ChocolateCache.CacheObject obj) throws Exception {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        InvokeResult result = new InvokeResult();
        try {
            urlConnection = buildURLConection();

            // The conditional header is only added when the stored description holds an ETag. An
            // entry whose description is just the 8 timeout bytes gets a plain request.
            if (obj != null && obj.mDescription != null) {
                CacheDescription description = new CacheDescription(obj.mDescription);
                if (description.etag != null && description.etag.length() > 0) {
                    urlConnection.addRequestProperty("If-None-Match", "W/\"" + description.etag + "\"");
                }
            }

            urlConnection.connect();
            // The body goes through OutputStreamWrapper, so NetworkFlowStat counts the bytes sent
            // when the stream is closed in the finally block.
            outputStream = new BufferedOutputStream(new NetworkFlowStat.OutputStreamWrapper(urlConnection.getOutputStream()));
            // The format is looked up after connect(), so an unsupported protocol still opens the
            // connection before failing; the finally block then disconnects it.
            DataFormatSupport df = formatSupports.get(msg.protocol);
            if (df == null) {
                throw new IllegalArgumentException("Unsport Data Format: " + msg.protocol);
            }
            df.serialize(msg, outputStream);
            outputStream.flush();
            Ulog.d(LOG_TAG, "StatusCode: " + urlConnection.getResponseCode());
            int responseCode = urlConnection.getResponseCode();
            // Only 200 and 304 count as success; every other status becomes an
            // IllegalStateException in result.exception.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    Map<String, List<String>> nheads =  urlConnection.getHeaderFields();
                    if (key != null) {
                        String etag = null;
                        String control = null;
                        // The first ETag header value is kept verbatim and later stored through
                        // CacheDescription.toBytes.
                        List<String> etags = nheads.get("ETag");
                        if (etags != null && etags.size() > 0) {
                            etag = etags.get(0);
                        }
                        nheads = urlConnection.getHeaderFields();
                        NetworkFlowStat.countSize(nheads);
                        List<String> controlHeads = nheads.get("Cache-Control");
                        if (controlHeads != null && controlHeads.size() > 0) {
                            control = controlHeads.get(0);
                            // Only a Cache-Control that starts with max-age is used. "max-age=300,
                            // public" gives "300", so timeout = now + 300000 ms. "no-cache" or
                            // "public, max-age=300" leave control null and timeout 0, which
                            // buildData treats as expired.
                            if (control.startsWith("max-age=")) {
                                control = control.substring(8).split(",")[0].trim();
                            } else {
                                control = null;
                            }
                        }
                        long timeout = 0;
                        if (control != null && control.length() > 0) {
                            // A non-numeric max-age makes parseInt throw, and the outer catch
                            // turns that into result.exception.
                            timeout = System.currentTimeMillis() + Integer.parseInt(control) * 1000L;
                        }

                        result.cacheDescription = new CacheDescription(timeout, etag);
                    }
                    // The whole body is buffered before deserializing. readStream returns null on
                    // a read error, and that null is passed to deserialize as is.
                    inputStream = new BufferedInputStream(new NetworkFlowStat.InputStreamWrapper(urlConnection.getInputStream()));
                    byte[] rbuffer = readStream(inputStream);
                    result.result = df.deserialize(resultType, rbuffer);
                    break;
                // No body is read for a 304, so result.result stays null; notModified tells
                // loadAndBuildCache to reuse the cached bytes instead.
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    Ulog.e(LOG_TAG," http response NOT_MODIFIED");
                    nheads = urlConnection.getHeaderFields();
                    NetworkFlowStat.countSize(nheads);
                    if (key != null) {
                        String control = null;
                        List<String> controlHeads = nheads.get("Cache-Control");
                        if (controlHeads != null && controlHeads.size() > 0) {
                            control = controlHeads.get(0);
                            if (control.startsWith("max-age=")) {
                                control = control.substring(8).split(",")[0].trim();
                            } else {
                                control = null;
                            }
                        }
                        long timeout = 0;
                        if (control != null && control.length() > 0) {
                            timeout = System.currentTimeMillis() + Integer.parseInt(control) * 1000L;
                        }

                        result.cacheDescription = new CacheDescription(timeout, null);
                    }
                    result.notModified = true;
                    break;

                default:
                    Ulog.e(LOG_TAG," http response code : " + responseCode);
                    Ulog.e(LOG_TAG," http response msg : " + urlConnection.getResponseMessage());
                    String errMsg = "";
                    InputStream errorInputStream = null;
                    try {
                        errorInputStream = urlConnection.getErrorStream();
                    }catch (Exception e){

                        Ulog.e(LOG_TAG,""+e.getMessage());
                    }
                    // The error body is only read when available() reports bytes, so an empty
                    // error body leaves errMsg as "".
                    if(errorInputStream!=null&&errorInputStream.available()>0) {
                        byte[] erbuffer = readStream(new NetworkFlowStat.InputStreamWrapper(errorInputStream));
                        errMsg = df.deserializeErrorMsg(responseCode, erbuffer);
                    }
                    result.exception = new IllegalStateException("HTTP_STATUS  "+responseCode+" errorMsg: "+errMsg);
                    break;
            }
        } catch (Exception ex) {
            // Connection failures, a missing format and a bad max-age all end up here, so callers
            // check result.exception instead of catching.
            result.exception = new RuntimeException(ex.getMessage(), ex);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Java-deserializes a cached payload. Any failure while reading the object returns null
     * instead of throwing.
     */
    private Object readObject(byte[] data) {
        ByteArrayInputStream bistream = new ByteArrayInputStream(data);
        ObjectInputStream istream = null;
        try {
            istream = new ObjectInputStream(bistream);
            return istream.readObject();
        } catch (Exception ex) {

        } finally {
            try {
                if (bistream != null) {
                    bistream.close();
                }
            } catch (IOException ex) {

            }
            try {
                if (istream != null) {
                    istream.close();
                }
            } catch (IOException ex) {

            }
        }
        return null;
    }

    @Override
    public T call() throws Exception {
        try {
            // Caching applies only with a positive cacheType and a non-null cacheKey. The key is
            // prefixed with deviceId so that devices keep separate entries.
            if (msg.cacheType > 0 && msg.cacheKey != null) {
                String key = msg.deviceId() + ":" + msg.cacheKey;
                Object result = CacheHelper.getOrLoad(key, msg.cacheType, new CacheHelper.CacheDataLoader() {

                    @Override
                    public Object buildData(ChocolateCache.CacheObject obj) {
                        Object result = null;
                        if (msg.policy.refreshCache || obj == null || obj.mDescription == null || obj.mData == null) {

                        } else {
                            // 检查数据是否过期
                            CacheDescription description = new CacheDescription(obj.mDescription);
                            if (description.timeout > 0 && description.timeout > System.currentTimeMillis()) {
                                result = readObject(obj.mData);
                            }
                        }
                        return result;
                    }

                    @Override
                    public CacheHelper.ResultAndCache loadAndBuildCache(String key, ChocolateCache.CacheObject obj) throws Exception {
                        InvokeResult iresult = doInvoke(key, obj);
                        if (iresult.exception != null) {
                            throw iresult.exception;
                        }
                        CacheHelper.ResultAndCache resultAndCache = new CacheHelper.ResultAndCache();
                        // On a 304 the old payload is deserialized again and stored back with its
                        // old description, so the earlier timeout and ETag are kept.
                        if (iresult.notModified) {
                            resultAndCache.result = readObject(obj.mData);
                            resultAndCache.cacheObject = new ChocolateCache.CacheObject();
                            resultAndCache.cacheObject.mData = obj.mData;
                            resultAndCache.cacheObject.mDescription = obj.mDescription;
                        } else {
                            // cacheDescription is non-null here because doInvoke got a non-null
                            // key. If writeObject fails, the exception propagates before the
                            // result or entry is set.
                            ByteArrayOutputStream bostream = new ByteArrayOutputStream();
                            ObjectOutputStream ostream = new ObjectOutputStream(bostream);
                            try {
                                ostream.writeObject(iresult.result);
                                resultAndCache.result = iresult.result;
                                resultAndCache.cacheObject = new ChocolateCache.CacheObject();
                                resultAndCache.cacheObject.mData = bostream.toByteArray();
                                resultAndCache.cacheObject.mDescription = iresult.cacheDescription.toBytes();
                            } finally {
                                bostream.close();
                                bostream.close();
                            }
                        }

                        return resultAndCache;
                    }

                });
                // 缓存结果集
                mCallback.feedbackBody((T) result);
            } else {
                // Uncached path. A doInvoke error goes to failed(); otherwise the unchecked cast
                // delivers the result to feedbackBody.
                InvokeResult iresult = doInvoke(null, null);
                if(iresult.exception != null) {
                	mCallback.failed(iresult.exception);
                }else {
                    mCallback.feedbackBody((T)iresult.result);
                }
            }
        } catch (Exception ex) {
            // Exceptions from the cache path, or from doInvoke's stream cleanup, are reported to
            // the callback instead of leaving call().
            mCallback.failed(ex);
        }
        return null;
    }
    
    /**
     * Returns null when the policy or msg.name is null. In that case doInvoke's connect() throws a
     * NullPointerException, which becomes result.exception.
     */
    private HttpURLConnection buildURLConection() throws IOException {
	   HttpURLConnection urlConnection = null;
       POPClientPolicy policy = msg.policy;
       String api = msg.name;
       if (policy != null && api != null) {
           if(null == policy.serverHost) {
        	   throw new IllegalArgumentException("Server Host cannot be null");
           }
           if(policy.serverHost.indexOf("://") > 0) {
        	   throw new IllegalArgumentException("Server Host is wrong: " + policy.serverHost);
           }
           // The path is /protocol/api/appKey, falling back to the client policy's appKey when the
           // message policy has none. For example, protocol json, api getX and appKey k give
           // /json/getX/k.
           String basePath = "/" + msg.protocol + "/" + api + "/" + ( (null == policy.appKey) ? msg.client.policy.appKey : policy.appKey);
           
           // The same timestamp is signed and sent in the wz-acs-timestamp header, so the two
           // match.
           String currentTimeStamp = String.valueOf(new Date().getTime());
           
           try {
        	   // The signature covers the path with the raw deviceId, the parameters flattened to
        	   // strings, the timestamp and the app credentials. If signing throws, the error is
        	   // only logged and the URL goes out without the deviceId segment and the _sign
        	   // parameter.
        	   String sign = WzNativeGlueUtil.buildSignature(basePath + "/" + msg.deviceId(), convertMapValue(msg.params), currentTimeStamp, policy.appKey, policy.appSecret);
        	   basePath = basePath + "/" + URLEncoder.encode(msg.deviceId(), "UTF-8") + "?" + SIGNATURE + "=" + sign;
           }catch(Exception ex) {
    	       Ulog.e(LOG_TAG, "SecurityUtil.buildSignature", ex);
           }
           
           // SSL always uses sslPort. Plain HTTP uses policy.port unless it is zero or negative;
           // for example, useSSL false and port 0 take the client policy's port.
           String urlStr = (policy.useSSL ? "https://" : "http://") + ((policy.serverHost == null) ? msg.client.policy.serverHost : policy.serverHost)
                   + ":" + (policy.useSSL ? policy.sslPort : (policy.port<=0 ? msg.client.policy.port : policy.port)) + basePath;
           Ulog.d(LOG_TAG, urlStr);
           URL url = new URL(urlStr);
           urlConnection = (HttpURLConnection) url.openConnection();
           // Needed so that doInvoke can write the POST body to getOutputStream().
           urlConnection.setDoOutput(true);
           urlConnection.setReadTimeout(policy.readTimeout);
           urlConnection.setConnectTimeout(policy.connTimeout);
           urlConnection.setRequestProperty("Content-Encoding", "gzip");
           urlConnection.setRequestProperty("User-Agent", this.ua);
           urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
           urlConnection.setRequestProperty("Connection", "keep-alive");
           urlConnection.setRequestProperty("wz-acs-method", "sdk");
           urlConnection.setRequestProperty("wz-acs-timestamp", currentTimeStamp);

           urlConnection.setRequestMethod("POST");
       }
       
       return urlConnection;
    }
    
    /**
     * Flattens the parameters for signing: strings are kept as they are, and every other value is
     * converted with JSON.toJSONString. Null or empty params give an empty map.
     */
    private Map<String, String> convertMapValue(Map<String, Object> params){
    	
    	Map<String , String> resultMap = new HashMap<String , String>();
    	if(params != null && !params.isEmpty()){
    		for(Map.Entry<String, Object> entry : params.entrySet()){
    			Object obj = entry.getValue();
    			if(obj instanceof String){
    				obj = (String)obj;
    			}else{
    				obj = JSON.toJSONString(obj);
    			}
    			resultMap.put(entry.getKey(), (String)obj);
    		}
    	}
    	return resultMap;
    }

    private void writeStream(OutputStream out) {
    }

	/**
	 * Reads to end of stream in 1 KB chunks and then closes the source, which makes an
	 * InputStreamWrapper report its count. Any read error returns null instead of throwing.
	 */
	private byte[] readStream(InputStream inputStream) {
        long totalBytesRead = 0;
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int count = inputStream.read(buffer);
                if (count < 0) {
                    break;
                }
                
                ostream.write(buffer, 0, count);
                totalBytesRead += count;
            }
            return ostream.toByteArray();
        } catch (Exception ex) {
            // a failed read yields null
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    // Layout: 8-byte big-endian timeout, followed by the UTF-8 etag
    private static class CacheDescription {
        /**
         * Arrays shorter than 8 bytes leave timeout 0 and etag null, which reads as expired with
         * no ETag. The first 8 bytes build the timeout from the most significant byte down, so 00
         * 00 00 00 00 00 01 00 gives 256.
         */
        public CacheDescription(byte cacheDescription[]) {
            if (cacheDescription.length >= 8) {
                for (int ix = 0; ix < 8; ++ix) {
                    timeout = (timeout << 8);
                    timeout |= cacheDescription[ix] & 0xffL;
                }

                if (cacheDescription.length > 8) {
                    try {
                        etag = new String(cacheDescription, 8, cacheDescription.length - 8, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                    }
                }
            }
        }

        public CacheDescription(long timeout, String etag) {
            this.timeout = timeout;
            this.etag = etag;
        }

        /**
         * Inverse of the byte constructor: a null etag gives only the 8 timeout bytes. For
         * example, timeout 256 with etag "ab" gives 00 00 00 00 00 00 01 00 followed by 'a' 'b',
         * 10 bytes in all.
         */
        public byte[] toBytes() {
            byte[] result = null;
            if (etag != null) {
                try {
                    byte[] eBytes = etag.getBytes("UTF-8");
                    result = new byte[8 + eBytes.length];
                    System.arraycopy(eBytes, 0, result, 8, eBytes.length);
                } catch (UnsupportedEncodingException e) {
                }
            }
            if (result == null) {
                result = new byte[8];
            }
            for (int ix = 0; ix < 8; ++ix) {
                int offset = 64 - (ix + 1)*8;
                result[ix] = (byte)((timeout >> offset) & 0xff);
            }

            return result;
        }
        long timeout;
        String etag;
    }
    /**
     * Outcome of doInvoke. A set exception means failure, and notModified means a 304 with no
     * result; otherwise result holds the deserialized body. cacheDescription is only set when a
     * cache key was given.
     */
    private static class InvokeResult {
        Object result;
        Exception exception;
        CacheDescription cacheDescription;
        boolean notModified;
    }
}
