package cn.norrono.train.entity;

/**
 * One entry of a drop-down filter (brand category, sort category or district).
 */
public class ClassifyingEntity {
    /**
     * Both fields are set once in the constructor and never change.
     */
    private String category_id;
    private String name;

    public ClassifyingEntity(String category_id, String name) {
        this.category_id = category_id;
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    /**
     * No filter entry carries an icon address, so the holders hide the icon.
     */
    public String getUrl() {
        return null;
    }
}
