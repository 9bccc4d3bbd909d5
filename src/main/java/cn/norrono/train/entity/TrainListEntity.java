package cn.norrono.train.entity;

/**
 * One training sign-up of the member: name, order number and creation time.
 */
public class TrainListEntity {
    /**
     * id is stored but has no getter. number is a string, so leading zeros are kept.
     */
    private String id;
    private String name;
    private String number;
    private String date;

    public TrainListEntity(String id, String name, String number, String date) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }
}
