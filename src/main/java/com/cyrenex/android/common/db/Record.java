/*
 * Pairs a database row id with its JSON text.
 */
package com.cyrenex.android.common.db;

/**  
 * @Description: 定位与rtcm数据库实体类
* @ClassName: Record
 */
public class Record {

    public long id;

    public String jsonValue;

    public Record() {

    }

    public Record(long id, String jsonValue) {

        this.id = id;
        this.jsonValue = jsonValue;
    }

    /**
     * Equal when ids match and jsonValue strings are equal or both null; (1,"a") equals (1,"a")
     * but not (1,null).
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof Record) {
            Record record = (Record) o;
            return id == record.id
                    && (jsonValue != null && jsonValue.equals(record.jsonValue)
                            || jsonValue == record.jsonValue);
        }
        return false;
    }

    @Override
    public String toString() {

        return "Record:{" + id + "," + jsonValue + "}";
    }
}
