/*
 * Plain bean pairing a dialing code with its region name; the setters let an entry be filled field
 * by field.
 */
package me.adore.matchmaker.model.entity;

/**
 * One entry of assets/json/area_code.json, e.g. code "+86", name "中国".
 */
public class AreaCode {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
