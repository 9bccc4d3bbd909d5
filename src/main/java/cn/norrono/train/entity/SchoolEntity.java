/*
 * Holds one post as strings that the constructor sets once and the getters only read. It carries
 * the same seven values as HomeWorkEntity, in the same order, plus the two counters. The counts
 * stay text, so a caller that needs a number must parse z_times or r_times itself and handle a
 * null or non-numeric value.
 */
package cn.norrono.train.entity;

/**
 * One class post with its like (z) and review (r) counts; images is the attachment JSON text.
 */
public class SchoolEntity {
    private String id;
    private String img_head;
    private String name;
    private String type;
    private String date;
    private String content;
    private String images;
    private String z_times;
    private String r_times;

    /**
     * The last two arguments are the like count and then the review count, both passed as String.
     */
    public SchoolEntity(String id, String img_head, String name, String type,
            String date, String content, String images, String z_times, String r_times) {
        this.id = id;
        this.img_head = img_head;
        this.name = name;
        this.type = type;
        this.date = date;
        this.content = content;
        this.images = images;
        this.z_times = z_times;
        this.r_times = r_times;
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

    public String getZ_times() {
        return z_times;
    }

    public String getR_times() {
        return r_times;
    }
}
