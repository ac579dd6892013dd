// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// whiteboard drawing objects.
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

public class WBGraphics {
    public static class WBGraphicsObj {
        public long id;
        public int objType;
    }

    public static class WBPointGraphics extends WBGraphicsObj {
        public Point[] point;
    }

    public static class WBLineBaseGraphics extends WBPointGraphics {
        public int pointColor;
        public int pointWidth;
        public int lineStyle;
    }

    public static class WBLineGraphics extends WBLineBaseGraphics {
    }

    public static class WBPencilGraphics extends WBLineGraphics {
    }

    public static class WBArrowGraphics extends WBLineBaseGraphics {
    }

    public static class WBShapeGraphics extends WBLineBaseGraphics {
        public int fillMode;
        public int brushColor;
    }

    public static class WBRectGraphics extends WBShapeGraphics {
    }

    public static class WBEllipseGraphics extends WBShapeGraphics {
    }

    public static class WBRoundRectGraphics extends WBShapeGraphics {
    }

    public static class WBPictureGraphics extends WBPointGraphics {
        public String fileName;
        public String fileGuid;
    }

    public static class WBTextGraphics extends WBPointGraphics {
        public String text;
        public int textColor;
        public LogFont textFont;
    }

    public enum WBObjectType {
        WB_OBJECT_TYPE_PENCIL(1), WB_OBJECT_TYPE_MASKPENCIL(2), WB_OBJECT_TYPE_ARROW(3),
        WB_OBJECT_TYPE_BEELINE(4), WB_OBJECT_TYPE_ELLIPSE(5), WB_OBJECT_TYPE_LINE(6),
        WB_OBJECT_TYPE_PIC(7), WB_OBJECT_TYPE_RECT(8), WB_OBJECT_TYPE_ROUNDRECT(9),
        WB_OBJECT_TYPE_TEXT(10);
        private final int value;

        WBObjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum WBLineStyle {
        WB_LINESTYLE_SOLID(0), WB_LINESTYLE_DASH(1), WB_LINESTYLE_DOT(2),
        WB_LINESTYLE_DASHDOT(3), WB_LINESTYLE_DASHDOTDOT(4);
        private final int value;

        WBLineStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum WBFillMode {
        WB_FILLMODE_FRAME(0), WB_FILLMODE_BRUSH(1), WB_FILLMODE_FRAMEBRUSH(2);
        private final int value;

        WBFillMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
