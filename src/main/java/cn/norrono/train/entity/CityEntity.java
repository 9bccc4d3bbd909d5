/*
 * A city row. Its res_province_id links it to a parent province, so a picker can filter cities by
 * province. All fields are set only in the constructor.
 */
package cn.norrono.train.entity;

/**
 * A city and the province it belongs to.
 */
public class CityEntity {
    private String id;
    private String name;
    private String res_province_id;

    public CityEntity(String id, String name, String res_province_id) {
        this.id = id;
        this.name = name;
        this.res_province_id = res_province_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRes_province_id() {
        return res_province_id;
    }
}
