/*
 * Serializable model of one search history entry. The id is a boxed Integer, so it stays null
 * until one is set.
 */
package cn.evsafen.app.common.model;

import java.io.Serializable;

/**
 * One search history word.
 */
public class SearchWord implements Serializable {

    private Integer id;
    private String word;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
