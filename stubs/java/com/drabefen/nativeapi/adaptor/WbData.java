// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// whiteboard document data: pages with their size, background and objects.
package com.drabefen.nativeapi.adaptor;

public class WbData {
    public static class Size {
        public int cx;
        public int cy;
    }

    public static class PWBData {
        public Document document;
    }

    public static class Document {
        public String fileName;
        public String fileGuid;
        public int docType;
        public int pageCount;
        public WBPageData[] pageVector;
    }

    public static class WBPageData {
        public int pageIndex;
        public Size pageSize;
        public WBGraphics.WBPictureGraphics bg;
        public WBGraphics.WBGraphicsObj[] graphicsobjList = new WBGraphics.WBGraphicsObj[0];
    }
}
