/*
 * Passes every message arriving on the manager's handler thread to
 * NtripRtcmManager.dispatchMessage, which acts on its what code.
 */
package com.qx.wz.sdk.rtcm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RtcmHandler extends Handler {

        final NtripRtcmManager owner;

        RtcmHandler(NtripRtcmManager owner, Looper looper) {
            super(looper);

            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.dispatchMessage(msg);
        }
    }
