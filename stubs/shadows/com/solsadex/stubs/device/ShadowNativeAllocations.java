/*
 * Stand-in for the phone's runtime answering native allocations (Robolectric shadow of NativeAllocationRegistry,
 * on top of Robolectric's own): a bitmap's pixels are native memory the Java heap does not count, freed only
 * once a collection finds the Bitmap dead. On a phone the registry tells the runtime the size of each native
 * allocation, and the runtime starts a collection once native memory has grown past a bound since the last
 * one; here the sizes are added up and a collection is asked for at each 256 MB.
 * Listed for all runs in robolectric.properties.
 */
package com.solsadex.stubs.device;

import libcore.util.NativeAllocationRegistry;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowNativeAllocationRegistry;

@Implements(value = NativeAllocationRegistry.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ShadowNativeAllocations extends ShadowNativeAllocationRegistry {

	/** How far native memory may grow between collections. */
	private static final long GROWTH = 256L << 20;
	private static long grown;

	@Implementation
	@Override
	protected Runnable registerNativeAllocation(Object referent, long nativePtr) {
		// legacy graphics allocate nothing native: Robolectric's no-op registry stands there
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.LEGACY) {
			return () -> {
			};
		}
		return super.registerNativeAllocation(referent, nativePtr);
	}

	/** What the runtime is told of each allocation: its size (the lowest bit marks malloc'd memory). */
	@Implementation
	protected static void registerNativeAllocation(long size) {
		synchronized (ShadowNativeAllocations.class) {
			grown += size & ~1L;
			if (grown < GROWTH) {
				return;
			}
			grown = 0;
		}
		System.gc();
	}
}
