package cn.norrono.train.entity;

/**
 * One picture of a post: its index and its file name under the upload folder.
 */
public class ImageEntity {
    /**
     * id is stored but has no getter; only path is read back.
     */
    private String id;
    private String path;

    public ImageEntity(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
