/*
 * Holds one notice's message text and type as free strings, both null until they are set.
 */
package com.paytodayindia.model;

public class NoticeBean {

    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
