/*
 * Mutable holder for an ad response: a status code, an id and type, a resource URL, a link type
 * and URL, a list of ids and a raw JSONArray, with plain getters and setters and no checks.
 */
package com.velberia.ads.bean;

import java.util.List;

import org.json.JSONArray;

public class AdvInfo {
    private int code;
    private String href_type;
    private String href_url;
    private String id;
    /**
     * Kept by reference: setIdList stores the given list itself, so later changes made through
     * either reference show up in both.
     */
    private List<String> idList;
    private JSONArray jsonArray;
    private String resource_url;
    private String type;
    
    /**
     * Drops only the JSONArray, so getJsonArray returns null until setJsonArray is called again;
     * every other field keeps its value.
     */
    public void clearJsonArray() {
        jsonArray = null;
    }
    
    
    public int getCode() {
        return code;
    }
    
    public String getHref_type() {
        return href_type;
    }
    
    public String getHref_url() {
        return href_url;
    }
    
    public String getId() {
        return id;
    }
    
    public List<String> getIdList() {
        return idList;
    }
    
    public JSONArray getJsonArray() {
        return jsonArray;
    }
    
    public String getResource_url() {
        return resource_url;
    }
    
    public String getType() {
        return type;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setHref_type(String href_type) {
        this.href_type = href_type;
    }
    
    public void setHref_url(String href_url) {
        this.href_url = href_url;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setIdList(List<String> list) {
        this.idList = list;
    }
    
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
    
    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }
    
    public void setType(String type) {
        this.type = type;
    }
}
