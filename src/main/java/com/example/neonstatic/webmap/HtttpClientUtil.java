package com.example.neonstatic.webmap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * One shared HttpClient, so the Google Earth requests after dbRoot reuse its connections and
 * cookies; safe for the download threads.
 */
public class HtttpClientUtil {

	private static HttpClient m_httpClient;

	public static synchronized HttpClient getInstance() {
		if (m_httpClient == null) {
			m_httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return m_httpClient;
	}
}
