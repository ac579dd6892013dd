/*
 * Bean of one selectable item, passable both as Serializable and as Parcelable. The select flag is
 * what the right-grid delegate flips and reads to highlight a cell. writeToParcel and CREATOR must
 * handle the six fields in the same order: id, name, key, type, parentId, select.
 */
package cn.evsafen.app.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One item of a selection list; key and type say which list, parentId which parent item.
 */
public class CommonSelection implements Serializable, Parcelable {

    /**
     * Reads fields in exactly writeToParcel's order; a new field must go at the same place in
     * both, or later values land in the wrong fields.
     */
    public static final Creator<CommonSelection> CREATOR = new Creator<CommonSelection>() {
        @Override
        public CommonSelection createFromParcel(Parcel in) {
            CommonSelection item = new CommonSelection();
            item.id = in.readInt();
            item.name = in.readString();
            item.key = in.readString();
            item.type = in.readInt();
            item.parentId = in.readInt();
            // The flag travels as an int, 1 or 0; any non-zero value reads back as true.
            item.select = in.readInt() != 0;
            return item;
        }

        @Override
        public CommonSelection[] newArray(int size) {
            return new CommonSelection[size];
        }
    };

    private int id;
    private String name;
    private String key;
    private int type;
    private int parentId;
    /**
     * Per-item choice flag, set and read by CommonSelectionItemRightDelegate, which keeps each
     * tapped cell highlighted.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        // 0, since writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(parentId);
        dest.writeInt(select ? 1 : 0);
    }
}
