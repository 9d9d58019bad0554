package com.cyrenex.android.net.connector;

import com.cyrenex.android.net.POPMessage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Codec of one POP protocol: writes the request body, reads the answer and an error answer.
 */
public interface DataFormatSupport {

    void serialize(POPMessage msg, OutputStream out) throws IOException;

    Object deserialize(Class<?> resultType, byte[] rbuffer) throws Exception;

    String deserializeErrorMsg(int responseCode, byte[] rbuffer) throws Exception;
}
