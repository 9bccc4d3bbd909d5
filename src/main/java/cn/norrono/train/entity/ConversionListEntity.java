/*
 * Plain data holder for an id, a name and a head image value, with getters and setters, two
 * constructors and a readable toString.
 */
package cn.norrono.train.entity;

public class ConversionListEntity {
    private String id;
    private String name;
    private String img_head;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_head() {
        return img_head;
    }

    public void setImg_head(String img_head) {
        this.img_head = img_head;
    }

    public ConversionListEntity(String id, String name, String img_head) {
        this.id = id;
        this.name = name;
        this.img_head = img_head;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public ConversionListEntity() {
    }

    @Override
    public String toString() {
        return "ConversionListEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", img_head='" + img_head + '\'' +
                '}';
    }
}
