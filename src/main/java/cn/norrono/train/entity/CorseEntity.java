/*
 * Holds a course's id, name, cover image and link. Only the cover image has a getter; the other
 * fields are set once and never read.
 */
package cn.norrono.train.entity;

/**
 * One course of a training organisation.
 */
public class CorseEntity {
    private String id;
    private String name;
    private String cover_image;
    private String to_url;

    public CorseEntity(String id, String name, String cover_image, String to_url) {
        this.id = id;
        this.name = name;
        this.cover_image = cover_image;
        this.to_url = to_url;
    }

    public String getCover_image() {
        return cover_image;
    }
}
