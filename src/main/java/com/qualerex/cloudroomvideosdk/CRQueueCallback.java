/*
 * Supplies empty versions of every QualerexQueue.QualerexQueueCallback method, so an app can
 * subclass it and handle only the queue events it needs. An instance is passed to
 * QualerexQueue.registerCallback, which hands it to QueueCallback, and any event not overridden is
 * dropped.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;

public class CRQueueCallback implements QualerexQueue.QualerexQueueCallback {

    @Override
    public void initQueueDatRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    @Override
    public void queueStatusChanged(QueueStatus queStatus) {

    }

    @Override
    public void queuingInfoChanged(QueuingInfo queuingInfo) {

    }

    @Override
    public void startQueuingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    @Override
    public void stopQueuingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    /**
     * Only the service results carry queID. The queuing results tell calls apart by cookie alone.
     */
    @Override
    public void startServiceRslt(int queID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    @Override
    public void stopServiceRslt(int queID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    @Override
    public void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

    }

    /**
     * Unlike reqAssignUserRslt, this callback has no sdkErr or cookie, only the UserInfo.
     */
    @Override
    public void autoAssignUser(UserInfo usr) {

    }

    @Override
    public void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF sdkErr, UserInfo usr, String cookie) {

    }

    @Override
    public void cancelAssignUser(int queID, String userID) {

    }
}
