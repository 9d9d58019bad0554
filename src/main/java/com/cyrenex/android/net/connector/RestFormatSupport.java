/*
 * Turns a message's parameter map into a gzip-compressed, URL-encoded form body, and turns
 * response bytes back into objects with fastjson. serialize runs buildParam, then gzipSendMessage,
 * and writes the compressed bytes to the stream. deserialize and deserializeErrorMsg read the
 * reply as UTF-8 JSON and surface its error_code and error_message fields.
 */
package com.cyrenex.android.net.connector;

import android.text.TextUtils;

import com.cyrenex.android.net.POPMessage;
import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class RestFormatSupport implements DataFormatSupport{
    private void write(OutputStream out, byte data[]) throws IOException {
    	out.write(data);
    }
    @Override
    public void serialize(POPMessage msg, OutputStream out) throws IOException {
        try {
            if(msg.params != null){
                byte[] buffer =  gzipSendMessage(buildParam(msg));
                write(out, buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private byte[] gzipSendMessage(String message){
    	  if (TextUtils.isEmpty(message)) {
              throw new NullPointerException("message is null");
          }
          
          ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
          GZIPOutputStream gzipOS = null;
          try {
              gzipOS = new GZIPOutputStream(byteArrayOS);
              gzipOS.write(message.getBytes());
              gzipOS.flush();
              // Closing finishes the gzip stream and writes its trailer before the bytes are read;
              // setting the field to null keeps the finally block from closing it twice.
              gzipOS.close();
              gzipOS = null;
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              try {
                  if (null != gzipOS) {
                      gzipOS.close();
                  }
              } catch (Exception e) {
                  //ignore.
              }
          }
          return byteArrayOS.toByteArray();
    }
    
    /**
     * Joins key=value pairs with '&' in the map's iteration order, URL-encoding both sides as
     * UTF-8 and turning non-String values into JSON first. Example: a="x y" and b=[1,2] give
     * a=x+y&b=%5B1%2C2%5D.
     */
    private String buildParam(POPMessage msg) throws Exception{
        StringBuilder result = new StringBuilder();
        boolean begin = true;
        for (Map.Entry<String, Object> entry : msg.params.entrySet()) {
            if (begin) {
                begin = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            
            if (entry.getValue() instanceof String) {
                result.append(URLEncoder.encode( (String)entry.getValue(), "UTF-8"));
            } else {
                result.append(URLEncoder.encode(JSON.toJSONString(entry.getValue()), "UTF-8"));
            }
        }
        return result.toString();
    }

    @Override
    public Object deserialize(Class<?> resultType, byte[] rbuffer)throws Exception {
        Object result = JSON.parseObject(new String(rbuffer, "UTF-8"), resultType);
        if(result instanceof Map){
            // Only a Map result with both fields non-null counts as an error. For example, code
            // 40001 with message bad throws "40001 : bad".
            Object code = ((Map)result).get("error_code");
            Object msg = ((Map)result).get("error_message");
            if(code != null && msg != null){
                throw new Exception(code.toString() + " : " + msg.toString());
            }
        }
        return result;
    }
	@Override
	public String deserializeErrorMsg(int responseCode,byte[] rbuffer) throws Exception {
		// responseCode is not used; the result is the error_message field, or null when the object
		// lacks it.
		return JSON.parseObject(new String(rbuffer, "UTF-8")).getString("error_message");
	}
}
