/*
 * Receives whiteboard callbacks from the SDK and forwards each one with the same ids to the
 * WhiteBoardModel singleton. Board-level events (add, init data, page count, file received, close)
 * always pass through. Object add, modify and delete events are dropped when their userId is the
 * local user, and are otherwise passed on with false as the last argument.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.WBCoreNotify;

/**
 * 白板回调：把SDK的白板事件交给 {@link WhiteBoardModel}。本地用户自己的绘制在本地已处理，不再重复添加
 */
public class WhiteBoardNotify implements WBCoreNotify {

    private WhiteBoardModel model() {
        return WhiteBoardModel.getInstance();
    }

    /**
     * Compares against the SDK's local id on every call, so a change of local id takes effect at
     * once.
     */
    private boolean isLocal(long userId) {
        return userId == UserManager.getInstance().getLocalUserID();
    }

    @Override
    public void onAddWb(long wbId, String name, int docType) {
        model().addWb(wbId, name, docType);
    }

    @Override
    public void onInitWBData(long wbId, WbData.PWBData data) {
        model().initWBData(wbId, data);
    }

    @Override
    public void onTotalPage(long wbId, int pages) {
        model().setTotalPage(wbId, pages);
    }

    @Override
    public void onRecvFileComplete(long wbId, String guid) {
        model().recvFileComplete(wbId, guid);
    }

    @Override
    public void onCloseWb(long wbId) {
        model().closeWb(wbId);
    }

    @Override
    public void onAddObject(long wbId, int page, WBGraphics.WBGraphicsObj obj, long userId) {
        // The local user's own strokes were already applied when drawn, so skipping them here
        // keeps each of those objects from being added twice.
        if (!isLocal(userId)) {
            model().addWbObject(wbId, page, obj, false);
        }
    }

    @Override
    public void onModifyObject(long wbId, int page, WBGraphics.WBGraphicsObj obj, long userId) {
        if (!isLocal(userId)) {
            model().modifyWBObject(wbId, page, obj, false);
        }
    }

    @Override
    public void onDelObject(long wbId, int page, long objId, long userId) {
        if (!isLocal(userId)) {
            model().removeWBObject(wbId, page, objId, false);
        }
    }
}
