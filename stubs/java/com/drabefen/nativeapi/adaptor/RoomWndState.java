// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the room's window layout broadcast by the presenter.
package com.drabefen.nativeapi.adaptor;

public class RoomWndState {
    public int screenID;
    /** 1 normal, 2 data, 3 video, 4 data full. */
    public int layoutMode;
    public FullArea fullArea;
    public DataBlock fullDataBlock;
    public AreaData splitArea;
    public AreaData tabArea;

    public static class FullArea {
        public int style;
        public long userData;
        public byte[] idSet;
    }

    public static class AreaData {
        public int id;
        public int style;
        public long userData;
        public DataBlock[] dataBlockList;
    }

    public static class DataBlock {
        public int dataType;
        public long dataID;
        public long userData;
        public byte pos;
    }

    public enum AreaLayoutStyle {
        AREA_LAYOUT_STYLE_SPLIT(0), AREA_LAYOUT_STYLE_TABLE(1), AREA_LAYOUT_STYLE_TILED(2);
        private final int value;

        AreaLayoutStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SplitStyle {
        SPLIT_STYLE_4(4), SPLIT_STYLE_P_IN_P(3);
        private final int value;

        SplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LayoutMode {
        LAYOUT_MODE_NORMAL(1), LAYOUT_MODE_DATA(2), LAYOUT_MODE_VIDEO(3);
        private final int value;

        LayoutMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Ordinals match MeetingModel.DataActive: NONE 0, WB 1, APPSHARE 2, BROWSE 3, MEDIASHARE 4, VOTE 5, VIDEO 6. */
    public enum DataType {
        DATA_TYPE_NONE, DATA_TYPE_WB, DATA_TYPE_APPSHARE, DATA_TYPE_BROWSE, DATA_TYPE_MEDIASHARE,
        DATA_TYPE_VOTE, DATA_TYPE_VIDEO;

        public int getValue() {
            return ordinal();
        }
    }
}
