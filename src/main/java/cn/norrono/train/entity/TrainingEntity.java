/*
 * Keeps one organisation's id, name, address and phone as strings. They are set once in the
 * constructor in that order and read back unchanged by the getters; no value is checked or
 * formatted.
 */
package cn.norrono.train.entity;

/**
 * One training organisation: id, name, address and telephone.
 */
public class TrainingEntity {
    private String id;
    private String name;
    private String address;
    private String phone;

    public TrainingEntity(String id, String name, String address, String phone) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
