/*
 * Holds a class id and display name, both fixed at construction with no setters.
 */
package cn.norrono.train.entity;

/**
 * One class of a teacher.
 */
public class ClassEntity {
    private String id;
    private String name;

    public ClassEntity(String id, String name) {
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
