/*
 * Waits for connectivity, then runs account setup on the owner's handler: server config, NTRIP
 * account, track upload, and, when an account comes back, readiness, the GGA timeout and stream
 * start. requestRtcmUpdate posts it, and it reposts itself while the network is down. It reads and
 * writes the owner's package-visible fields directly.
 */
package com.qx.wz.sdk.rtcm;

class NetworkWaitTask implements Runnable {

        final NtripRtcmManager owner;
        /**
         * Counts reposts of this instance; each requestRtcmUpdate posts a fresh task starting at
         * zero.
         */
        int retryCount;

        NetworkWaitTask(NtripRtcmManager owner) {
            this.owner = owner;
            retryCount = 0;
        }

        void scheduleRetry() {
            // The first check plus five reposts one second apart make six checks; the sixth
            // failure reports network unavailable and stops reposting.
            if (retryCount == 5) {
                owner.notifyStatus(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
            } else {
                retryCount++;
                final int interval = 1;
                owner.handler.postDelayed(this, interval * 1000);
            }
        }

        @Override
        public void run() {
            try {
                if (!owner.networkManager.isNetworkAvailable()) {
                    scheduleRetry();
                    return;
                }

                // Config comes first because the GGA timeout below reads serverConfig, which
                // fetchServerConfig fills with a built-in default when the fetch yields nothing.
                owner.fetchServerConfig();
                NtripUserInfo userInfo = owner.acquireAccount2(owner.appKey, owner.secret);
                owner.uploadTrack();

                if (userInfo != null) {
                    owner.cloudLogReporter.setNtripUserId(owner.ntripSetting.getNtripUserId());
                    owner.ntripReady = true;
                    owner.flagGate.setFlag(owner.ntripReady);
                    // The GGA timeout is taken from server config. For example, the default
                    // userSetGGATime of 120 means 120 seconds. A config without it keeps the
                    // current timeout.
                    if (owner.serverConfig.getUserSetGGATime() > 0) {
                        owner.gapTimeoutSecond = owner.serverConfig.getUserSetGGATime();
                    }
                    owner.startNtrip();
                    owner.ntripAlgorithm.setChangedCallback(owner);
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // Set even after a failed or thrown attempt, so onNetworkChanged can retry setup
                // when connectivity returns.
                owner.requested = true;
            }

        }
    }
