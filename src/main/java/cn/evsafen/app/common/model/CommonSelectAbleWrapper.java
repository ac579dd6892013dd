/*
 * Holds an ordered list of selected id/name entries with coordinates, built from library
 * ISelectAble items and flattened into display and id strings. Several readers treat an entry with
 * id -1 as one to skip. Every list method dereferences data directly, so data must be set, by the
 * converting constructor or setData, before any of them is called.
 */
package cn.evsafen.app.common.model;

import android.text.TextUtils;

import chihane.jdaddressselector.ISelectAble;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonSelectAbleWrapper implements Serializable {
    private String string;
    private List<CommonSelectAble> data;
    private double latitude;
    private double longitude;

    public List<CommonSelectAble> getData() {
        return data;
    }

    public void setData(List<CommonSelectAble> data) {
        this.data = data;
    }

    public CommonSelectAbleWrapper() {
    }

    /**
     * Copies only id and name, skipping null elements, so two items with one null give a list of
     * two.
     */
    public CommonSelectAbleWrapper(List<ISelectAble> selectAbles) {
        data = new ArrayList<>();
        for (ISelectAble selectAble : selectAbles) {
            if (selectAble != null) {
                CommonSelectAble commonSelectAble = new CommonSelectAble();
                commonSelectAble.setId(selectAble.getId());
                commonSelectAble.setName(selectAble.getName());
                data.add(commonSelectAble);
            }
        }
    }

    /**
     * An explicit non-empty string wins; otherwise names are concatenated with no separator, e.g.
     * a name list of A and B gives "AB".
     */
    public String getString() {
        if (!TextUtils.isEmpty(string)) {
            return string;
        } else {
            StringBuilder result = new StringBuilder();
            for (CommonSelectAble item : data) {
                result.append(item.getName());
            }
            return result.toString();
        }
    }

    /**
     * Every id is followed by a comma, trailing one included, e.g. ids 3 and 5 give "3,5,".
     */
    public String getIdCommas() {
        StringBuilder result = new StringBuilder();
        for (CommonSelectAble item : data) {
            result.append(item.getId()).append(",");
        }
        return result.toString();
    }

    /**
     * Same format as getIdCommas but leaves out id -1, so ids -1, 3, 5 give "3,5,".
     */
    public String getIdCommasWithoutAll() {
        StringBuilder result = new StringBuilder();
        for (CommonSelectAble item : data) {
            if (item.getId() != -1)
                result.append(item.getId()).append(",");
        }
        return result.toString();
    }

    public void setString(String string) {
        this.string = string;
    }

    /**
     * Indexes past the end or null entries yield 0; a negative index reaches data.get and throws.
     */
    public Long getIdByIndex(int index) {
        return index < data.size() && data.get(index) != null ? data.get(index).getId() : 0;
    }

    public String getNameByIndex(int index) {
        return index < data.size() && data.get(index) != null ? data.get(index).getName() : "";
    }

    /**
     * Scans from the end and returns the deepest id that is not -1; ids 3, 5, -1 give 5, and a
     * list of only -1 or an empty list gives -1.
     */
    public long getLastIdWithoutAll() {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getId() != -1) {
                return data.get(i).getId();
            }
        }
        return -1;
    }

    /**
     * Same backward scan as getLastIdWithoutAll, returning that entry's name, or an empty string
     * when none qualifies.
     */
    public String getLastNameWithoutAll() {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getId() != -1) {
                return data.get(i).getName();
            }
        }
        return "";
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
