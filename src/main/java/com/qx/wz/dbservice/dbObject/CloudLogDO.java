package com.qx.wz.dbservice.dbObject;

/**
 * One stored CloudLog row: its id and the JSON written by the data service.
 */
public class CloudLogDO {

    private long id;
    private String jsonValue;

    public CloudLogDO(long id, String jsonValue) {
        this.id = id;
        this.jsonValue = jsonValue;
    }

    public long getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }
}
