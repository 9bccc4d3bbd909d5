package cn.norrono.train.entity;

/**
 * A district and the city it belongs to.
 */
public class DistrictEntity {
    private String id;
    private String name;
    /**
     * Links the district to one city by that city's id.
     */
    private String res_city_id;

    public DistrictEntity(String id, String name, String res_city_id) {
        this.id = id;
        this.name = name;
        this.res_city_id = res_city_id;
    }
}
