/*
 * Pairs a province's id with its name as two strings, set once in the constructor and only read
 * back afterwards.
 */
package cn.norrono.train.entity;

/**
 * A province.
 */
public class ProvinceEntity {
    private String id;
    private String name;

    public ProvinceEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
