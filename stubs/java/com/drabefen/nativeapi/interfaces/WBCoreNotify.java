// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// whiteboard events of the room, delivered on the main looper. Every board and object that is
// added or deleted is reported, also those of the local user (userId tells who drew it).
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

public interface WBCoreNotify {
    void onAddWb(long wbId, String name, int docType);

    /** The board's document: its pages with size and objects. */
    void onInitWBData(long wbId, WbData.PWBData data);

    void onTotalPage(long wbId, int pages);

    void onRecvFileComplete(long wbId, String guid);

    void onCloseWb(long wbId);

    void onAddObject(long wbId, int page, WBGraphics.WBGraphicsObj obj, long userId);

    void onModifyObject(long wbId, int page, WBGraphics.WBGraphicsObj obj, long userId);

    void onDelObject(long wbId, int page, long objId, long userId);
}
