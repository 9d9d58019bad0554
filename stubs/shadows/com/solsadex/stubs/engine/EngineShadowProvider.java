/*
 * Part of the libhelloneon stand-in (see ShadowHelloNeon): Robolectric calls a ShadowProvider's
 * reset after every test, so the stand-in's kept state (view, layers, licence answer) starts anew
 * in each test. Registered in src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider;
 * the shadows themselves are listed in robolectric.properties.
 */
package com.solsadex.stubs.engine;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class EngineShadowProvider implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowHelloNeon.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
