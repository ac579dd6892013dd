/*
 * Stand-in for the JD-style address selector library (chihane.jdaddressselector), which is not
 * served. Written from the app's callers: where the Selector gets each level's entries.
 */
package chihane.jdaddressselector;

import java.util.List;

public interface DataProvider {
    /**
     * @param currentDeep level asked for, from 0
     * @param preId       id of the entry chosen one level up (0 for level 0)
     * @param receiver    takes the entries; an empty list means the chosen path is complete
     */
    void provideData(int currentDeep, long preId, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
