/*
 * One review with avatar, name and text, all fixed at construction. The id is stored but has no
 * getter, so only the three display fields can be read.
 */
package cn.norrono.train.entity;

/**
 * One review of a post: author avatar, author name and text.
 */
public class CommentEntity {
    private String id;
    private String img_head;
    private String name;
    private String content;

    public CommentEntity(String id, String img_head, String name, String content) {
        this.id = id;
        this.img_head = img_head;
        this.name = name;
        this.content = content;
    }

    public String getImg_head() {
        return img_head;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
