package cn.norrono.train.entity;

/**
 * One training organisation: id, name, address (shown as title) and telephone.
 */
public class TrainingEntity {
    private String id;
    private String name;
    private String title;
    private String phone;

    public TrainingEntity(String id, String name, String title, String phone) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }
}
