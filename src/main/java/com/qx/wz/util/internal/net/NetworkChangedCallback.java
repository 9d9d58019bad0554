/*
 * Receives network availability changes as a single flag, delivered by NetworkManager.
 */
package com.qx.wz.util.internal.net;

public interface NetworkChangedCallback {
    void onNetworkChanged(boolean isAvailable);
}
