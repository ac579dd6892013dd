/*
 * Keeps a search-word history as a serialized list plus a transient word-to-entry map for
 * duplicate checks. After deserialization, readObject recreates the map from the list. After
 * setData, map() must be called before add, or words already in the new list are not detected as
 * duplicates.
 */
package cn.evsafen.app.common.model;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWordWrapper implements Serializable {
    private List<SearchWord> data = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    private transient Map<String, SearchWord> mapData = new HashMap<>();

    public List<SearchWord> getData() {
        return data;
    }

    public void setData(List<SearchWord> data) {
        this.data = data;
    }

    /**
     * Words are deduplicated through the map, so a repeated word keeps its first id and is not
     * added again. A new word goes first: the callers list the history newest first.
     */
    public void add(Integer id, String word) {
        if (!mapData.containsKey(word)) {
            SearchWord searchWord = new SearchWord();
            searchWord.setId(id);
            searchWord.setWord(word);
            data.add(0, searchWord);
            mapData.put(searchWord.getWord(), searchWord);
        }
    }

    /**
     * Adds every listed word to the existing map without clearing it, so entries for words removed
     * from the list remain as keys; a later duplicate word in the list replaces an earlier one as
     * the value.
     */
    public Map<String, SearchWord> map() {
        if (data == null) {
            return mapData;
        } else {
            int dataSize = data.size();
            for (int i = 0; i < dataSize; i++) {
                SearchWord item = data.get(i);
                mapData.put(item.getWord(), item);
            }
            return mapData;
        }
    }

    public Map<String, SearchWord> getMapData() {
        return mapData;
    }

    /**
     * Default deserialization leaves the transient map null, so it is recreated before map()
     * refills it from the restored list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mapData = new HashMap<>();
        map();
    }
}
