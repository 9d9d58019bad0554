package com.cyrenex.android.common.util.network;

/**
 * The network callback of this package's NetworkManager; the same callback as the qx SDK's.
 */
public interface NetworkChangedCallback extends com.qx.wz.util.internal.net.NetworkChangedCallback {
}
