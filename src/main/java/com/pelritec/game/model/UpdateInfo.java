/*
 * Mutable bean for a version check's outcome: whether an update exists, plus the code, url and at
 * strings, which stay null until set.
 */
package com.pelritec.game.model;

/**
 * 版本检查结果
 */
public class UpdateInfo {
    private boolean update;
    private String code;
    private String url;
    private String at;

    public boolean isUpdate() { return update; }
    public void setUpdate(boolean update) { this.update = update; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAt() { return at; }
    public void setAt(String at) { this.at = at; }
}
