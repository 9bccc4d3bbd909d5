package cn.norrono.train.entity;

/**
 * One result: the name and the score of a type 2 class post.
 */
public class ResultTestEntity {
    private String id;
    private String name;
    /**
     * score is a string as given; nothing here checks or formats it.
     */
    private String score;

    public ResultTestEntity(String id, String name, String score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }
}
