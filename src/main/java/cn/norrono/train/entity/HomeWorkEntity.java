/*
 * Holds one post exactly as the constructor receives it: all seven values stay strings, nothing is
 * parsed or checked, and null arguments stay null. The class has no setters, so after construction
 * the getters only read these values back.
 */
package cn.norrono.train.entity;

/**
 * One homework post; images is the JSON array text of the attachment.
 */
public class HomeWorkEntity {
    private String id;
    private String img_head;
    private String name;
    private String type;
    private String date;
    private String content;
    private String images;

    /**
     * Arguments go in field order. Swapping two of these String parameters still compiles but
     * silently mixes up the fields.
     */
    public HomeWorkEntity(String id, String img_head, String name, String type,
            String date, String content, String images) {
        this.id = id;
        this.img_head = img_head;
        this.name = name;
        this.type = type;
        this.date = date;
        this.content = content;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public String getImg_head() {
        return img_head;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }
}
