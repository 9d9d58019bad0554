package com.qx.wz.dbservice.dbObject;

/**
 * One stored Waypoint row: its id and the JSON written by the data service.
 */
public class WaypointDO {

    private long id;
    private String jsonValue;

    public WaypointDO(long id, String jsonValue) {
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
