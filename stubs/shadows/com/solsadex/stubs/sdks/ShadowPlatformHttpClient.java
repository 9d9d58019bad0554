/*
 * Stand-in for the platform's Apache HttpClient (org.apache.http.legacy on a device) behind
 * DefaultHttpClient (Robolectric shadow): on a device it routes through the network's proxy setting;
 * the Maven httpclient that stands for it on the JVM ignores the proxy properties. Here its route
 * planner is the JVM's ProxySelector, so the Google Earth init (DownLoadRunClass.GEInitMethod) goes
 * through the tile stand-in's proxy. Listed for every run in robolectric.properties, with
 * org.apache.http.impl.client among the instrumented packages.
 */
package com.solsadex.stubs.sdks;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.ProxySelector;

@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ShadowPlatformHttpClient {

	@RealObject
	private AbstractHttpClient client;

	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}
