package cn.evsafen.app.knowhow.model;

/**
 * A knowhow category (also the blog's): id, name, and the key and type the blog filter carries.
 */
public class Classify {

    private Integer id;
    private String name;
    private String key;
    private int type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }
}
