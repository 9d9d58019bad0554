/*
 * Wraps one HttpURLConnection and reports its outcome to native code through httpRequestFinished,
 * tagged with the caller's object pointer string. createHttpRequest builds the object and
 * setRawHeader adds headers. get or post then runs the exchange on a new thread. close stops any
 * later callback and disconnects.
 */
package com.qualerex.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;

public class HttpRequest {

	private static final String
			TAG = "HttpRequest";
	private HttpURLConnection		connection	= null;
	private String					qtObjectPtr	=	"0";
	private boolean					closed		= false;

	private HttpRequest(HttpURLConnection httpCon,String qtObj)
	{
		this.connection = httpCon;
		this.qtObjectPtr = qtObj;
	}
	
	/**
	 * Opening the connection sends nothing yet. Any exception, such as a malformed URL, yields
	 * null.
	 */
	static HttpRequest createHttpRequest(String url, String objectPtr)
	{
		try
		{
			URL	query = new URL(url);
			HttpURLConnection httpCon
					= (HttpURLConnection) query.openConnection();
			HttpRequest request
					= null;

			request = new HttpRequest(httpCon, objectPtr);
			return request;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	private native void httpRequestFinished(String qtObjectPtr, int reponseCode, int errorCode, String data);

	void setRawHeader(String header, String value)
	{
		connection.setRequestProperty(header, value);
	}

	void get()
	{
		sendHttpRequestAsync("", false);
	}

	void post(String data)
	{
		sendHttpRequestAsync(data, true);
	}
	
	private void sendHttpRequestAsync(final String data, final boolean isPost)
	{
		final HttpURLConnection conn = connection;
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendHttpRequestSync(conn, data, isPost);
			}
		}).start();
	}
	
	/**
	 * Callback codes are errCode 0 on success, 3 for an unknown host, unknown service or malformed
	 * URL, 4 for a timeout and 99 for anything else. rspCode keeps any status already read.
	 */
	private void sendHttpRequestSync(HttpURLConnection httpCon, String data, boolean isPost)
	{
		String rslt = "";
		int errCode = 0, rspCode = 0;
		try
		{
			httpCon.setRequestMethod(isPost ? "POST" : "GET");
			httpCon.setConnectTimeout(30000); // 30 secs
			httpCon.setReadTimeout(60000);
			if(isPost)
			{
				httpCon.setDoOutput(true);
				httpCon.setDoInput(true);
				httpCon.setUseCaches(false);
			}
			
			httpCon.connect();
			if(isPost)
			{
				OutputStream connOutput = httpCon.getOutputStream();
				connOutput.write(data.getBytes());
				connOutput.flush();
				connOutput.close();
			}
			// HttpURLConnection throws from getInputStream for a status of 400 or above, so such
			// replies arrive with their status, errCode 99 and an empty body.
			rspCode = httpCon.getResponseCode();
			InputStream connInput = httpCon.getInputStream();
			byte[] bytes = new byte[1024];
			int count = 0;
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			while((count=connInput.read(bytes)) != -1)
			{
				// The raw bytes are collected and decoded once, so a UTF-8 character split across
				// two reads stays whole.
				sb.write(bytes, 0, count);
			}
			rslt = new String(sb.toByteArray(), Charset.forName("utf-8"));
			connInput.close();
			httpCon.disconnect();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			errCode = 99;
			MeetingTool.javaLog(MeetingTool.LOG_LEVEL.WARN, "sendHttpRequestSync ex:" + e.toString());

			if(e instanceof UnknownHostException ||
					e instanceof UnknownServiceException ||
					e instanceof MalformedURLException)
			{
				errCode = 3;
			}
			else if(e instanceof SocketTimeoutException)
			{
				errCode = 4;
			}
		}

		// TAG is one shared string, so every request takes this same lock. It orders the closed
		// check against close, so no callback is made once close has set the flag.
		synchronized (TAG)
		{
			if(!closed)
			{
				httpRequestFinished(qtObjectPtr, rspCode, errCode, rslt);
			}
		}
	}
	
	void close()
	{
		synchronized (TAG)
		{
			closed = true;
		}
		// Disconnecting outside the lock can make a running read fail. That thread then ends
		// without a callback, because closed is already true.
		connection.disconnect();
	}
}
