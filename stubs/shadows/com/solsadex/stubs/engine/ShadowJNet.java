/*
 * Stand-in for the network natives of libhelloneon behind com.example.neonstatic.xnet.JNet
 * (Robolectric shadow): only replaces the loadLibrary; the app calls none of JNet's natives.
 */
package com.solsadex.stubs.engine;

import com.example.neonstatic.xnet.JNet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNet.class, isInAndroidSdk = false)
public class ShadowJNet {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
