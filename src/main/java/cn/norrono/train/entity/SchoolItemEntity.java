package cn.norrono.train.entity;

/**
 * One school news entry (scenery, news, activity, enrolment): id, cover image path, title.
 */
public class SchoolItemEntity {
    private String id;
    /**
     * All three values are kept as given strings; img_path is not checked here.
     */
    private String img_path;
    private String title;

    public SchoolItemEntity(String id, String img_path, String title) {
        this.id = id;
        this.img_path = img_path;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getTitle() {
        return title;
    }
}
