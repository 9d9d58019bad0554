package com.qx.wz.dbservice.dbObject;

/**
 * Stored cloud track configuration of one entity: sampling and uploading intervals.
 */
public class CloudTrackConfigDO {

    private long id;
    private String entityName;
    private int samplingInterval;
    private int uploadingInterval;

    public CloudTrackConfigDO(long id, String entityName, int samplingInterval, int uploadingInterval) {
        this.id = id;
        this.entityName = entityName;
        this.samplingInterval = samplingInterval;
        this.uploadingInterval = uploadingInterval;
    }
}
