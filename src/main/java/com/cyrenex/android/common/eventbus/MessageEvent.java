package com.cyrenex.android.common.eventbus;

/**
 * Event posted on the PopEventBus: a type (11 = network flow), a message and an extra value.
 */
public class MessageEvent {

    private int type;
    private String message;
    private String extra;

    public MessageEvent(int type, String message, String extra) {
        this.type = type;
        this.message = message;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }
}
