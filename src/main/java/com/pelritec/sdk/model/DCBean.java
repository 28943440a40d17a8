/*
 * Mutable record of an id, a timestamp and an info string. The two-argument constructor leaves id
 * at 0 until setId is called.
 */
package com.pelritec.sdk.model;

/**
 * dcbean 表的一行：待上传的日志
 */
public class DCBean {
    private int id;
    private String timestamp;
    private String info;

    public DCBean() {
    }

    public DCBean(String timestamp, String info) {
        this.timestamp = timestamp;
        this.info = info;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
}
