package cn.norrono.train.entity;

/**
 * One attachment of a timetable post; name and path are both the stored file name.
 */
public class FileEntity {
    private String id;
    private String name;
    private String path;

    /**
     * The three fields are fixed after construction; null is kept as given.
     */
    public FileEntity(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
