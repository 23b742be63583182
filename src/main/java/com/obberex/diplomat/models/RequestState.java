/*
 * Tracks one named request with an active flag that starts true, plus a result code and returned
 * items that stay null until set. Only the flag is atomic. The code and items are plain fields
 * with no synchronisation.
 */
package com.obberex.diplomat.models;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class RequestState {

    private String name;
    /**
     * Each read and write of the flag is atomic across threads. Code and items get no such
     * guarantee.
     */
    private AtomicBoolean active;
    private Integer code;
    private JSONArray items;

    public RequestState(String name) {
        this.name = name;
        active = new AtomicBoolean(true);
        code = null;
        items = null;
    }

    public void setActive(boolean active) {
        this.active.set(active);
    }

    public boolean isActive() {
        return active.get();
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public JSONArray getItems() {
        return  items;
    }

}
