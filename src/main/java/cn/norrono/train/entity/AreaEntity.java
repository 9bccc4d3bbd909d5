/*
 * One row of the province/city picker. AreaType marks whether the row is a province or a city, so
 * a single list type can hold both levels. Fields are set only in the constructor.
 */
package cn.norrono.train.entity;

/**
 * A row of the province/city picker.
 */
public class AreaEntity {
    public enum AreaType {
        PROVINCE, CITY
    }

    private String id;
    private String areaName;
    private AreaType areaType;

    public AreaEntity(String id, String areaName, AreaType areaType) {
        this.id = id;
        this.areaName = areaName;
        this.areaType = areaType;
    }

    public String getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public AreaType getAreaType() {
        return areaType;
    }
}
