/*
 * Stand-in for the JD-style address selector library (chihane.jdaddressselector), which is not
 * served. Written from the app's callers: told the chosen path when a selection is complete.
 */
package chihane.jdaddressselector;

import java.util.ArrayList;

public interface SelectedListener {
    /** The chosen entries, one per level from level 0. */
    void onAddressSelected(ArrayList<ISelectAble> selectAbles);
}
