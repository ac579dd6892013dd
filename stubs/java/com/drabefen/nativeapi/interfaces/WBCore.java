// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the room's whiteboards: boards opened on a room document (pages from the data file) or blank
// or on a picture, their pages and drawing objects. Nothing is drawn here; each change is kept
// and reported to the WBCoreNotify.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WBCore {
    private static final int PAGE_WIDTH = 1024;
    private static final int PAGE_HEIGHT = 768;
    private static long nextWbId = 1;
    private static long nextObjId = 1;

    static class Board {
        String name;
        String guid;
        int curPage = 1;
        boolean active;
        int angle;
        boolean upload;
        WbData.PWBData data;
    }

    private final Map<Long, Board> boards = new LinkedHashMap<>();
    private WBCoreNotify notify;
    private String folder;
    private String parentGuid;

    public synchronized void setNotify(WBCoreNotify notify) {
        this.notify = notify;
    }

    public synchronized void setWBFolder(String folder) {
        this.folder = folder;
    }

    public synchronized void setParentGuid(String guid) {
        this.parentGuid = guid;
    }

    /** Opens a room document; 0 when it is no file or already open. */
    public synchronized long open1(FileListItem item) {
        if (item == null || item.fileType != 2) {
            return 0;
        }
        for (Board b : boards.values()) {
            if (item.guidFile.equals(b.guid)) {
                return 0;
            }
        }
        return open(item.fileDisplayName, item.guidFile, true, 2, MeetingServer.pagesOf(item.guidFile), null);
    }

    /**
     * Opens a blank board (size null) or a picture of the given size; as the SDK does, the board
     * gets a file guid of its own ({GUID}), with nothing to receive from the server.
     */
    public synchronized long open2(String nameOrPath, WbData.Size size, long bytes) {
        return open(nameOrPath, "{" + UUID.randomUUID().toString().toUpperCase() + "}", false, 1, 1, size);
    }

    private long open(final String name, final String guid, final boolean fromServer, final int docType,
            final int pages, WbData.Size size) {
        final long id;
        synchronized (WBCore.class) {
            id = nextWbId++;
        }
        Board b = new Board();
        b.name = name;
        b.guid = guid;
        b.data = new WbData.PWBData();
        b.data.document = new WbData.Document();
        b.data.document.fileName = name;
        b.data.document.fileGuid = guid;
        b.data.document.docType = docType;
        b.data.document.pageCount = pages;
        b.data.document.pageVector = new WbData.WBPageData[pages];
        for (int i = 0; i < pages; i++) {
            WbData.WBPageData page = new WbData.WBPageData();
            page.pageIndex = i + 1;
            page.pageSize = new WbData.Size();
            page.pageSize.cx = size != null ? size.cx : PAGE_WIDTH;
            page.pageSize.cy = size != null ? size.cy : PAGE_HEIGHT;
            b.data.document.pageVector[i] = page;
        }
        boards.put(id, b);
        final WbData.PWBData data = copy(b.data);
        post(new Call() {
            public void run(WBCoreNotify n) {
                n.onAddWb(id, name, docType);
                n.onInitWBData(id, data);
                n.onTotalPage(id, pages);
                if (fromServer) {
                    n.onRecvFileComplete(id, guid);
                }
            }
        });
        return id;
    }

    public synchronized void setActive(long wbId, boolean active) {
        for (Map.Entry<Long, Board> e : boards.entrySet()) {
            if (active) {
                e.getValue().active = e.getKey() == wbId;
            } else if (e.getKey() == wbId) {
                e.getValue().active = false;
            }
        }
    }

    public synchronized void setCurPage(long wbId, int page) {
        Board b = boards.get(wbId);
        if (b != null && page >= 1 && page <= b.data.document.pageCount) {
            b.curPage = page;
        }
    }

    public synchronized void close(final long wbId) {
        if (boards.remove(wbId) != null) {
            post(new Call() {
                public void run(WBCoreNotify n) {
                    n.onCloseWb(wbId);
                }
            });
        }
    }

    public synchronized void closeAll() {
        for (Long id : new ArrayList<>(boards.keySet())) {
            close(id);
        }
    }

    public synchronized void setRotateAngle(long wbId, int angle) {
        Board b = boards.get(wbId);
        if (b != null) {
            b.angle = angle;
        }
    }

    public synchronized void uploadDocument(long wbId, boolean upload) {
        Board b = boards.get(wbId);
        if (b != null) {
            b.upload = upload;
        }
    }

    /** Keeps the object on the page and returns its new id; 0 for an unknown board or page. */
    public synchronized long addObject(final long wbId, final int page, final WBGraphics.WBGraphicsObj obj) {
        WbData.WBPageData p = page(wbId, page);
        if (p == null || obj == null) {
            return 0;
        }
        synchronized (WBCore.class) {
            obj.id = nextObjId++;
        }
        List<WBGraphics.WBGraphicsObj> list = new ArrayList<>(java.util.Arrays.asList(p.graphicsobjList));
        list.add(obj);
        p.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[0]);
        final long user = MeetingServer.localUserId();
        post(new Call() {
            public void run(WBCoreNotify n) {
                n.onAddObject(wbId, page, obj, user);
            }
        });
        return obj.id;
    }

    public synchronized void modifyObject(final long wbId, final int page, final WBGraphics.WBGraphicsObj obj) {
        WbData.WBPageData p = page(wbId, page);
        if (p == null || obj == null) {
            return;
        }
        for (int i = 0; i < p.graphicsobjList.length; i++) {
            if (p.graphicsobjList[i].id == obj.id) {
                p.graphicsobjList[i] = obj;
                final long user = MeetingServer.localUserId();
                post(new Call() {
                    public void run(WBCoreNotify n) {
                        n.onModifyObject(wbId, page, obj, user);
                    }
                });
                return;
            }
        }
    }

    public synchronized void delObject(final long wbId, final int page, final long objId) {
        WbData.WBPageData p = page(wbId, page);
        if (p == null) {
            return;
        }
        List<WBGraphics.WBGraphicsObj> list = new ArrayList<>(java.util.Arrays.asList(p.graphicsobjList));
        for (Iterator<WBGraphics.WBGraphicsObj> it = list.iterator(); it.hasNext(); ) {
            if (it.next().id == objId) {
                it.remove();
                p.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[0]);
                final long user = MeetingServer.localUserId();
                post(new Call() {
                    public void run(WBCoreNotify n) {
                        n.onDelObject(wbId, page, objId, user);
                    }
                });
                return;
            }
        }
    }

    public synchronized void destroy() {
        boards.clear();
        notify = null;
    }

    /** The notify gets its own copy of the pages, as it would from the server. */
    private static WbData.PWBData copy(WbData.PWBData src) {
        WbData.PWBData data = new WbData.PWBData();
        data.document = new WbData.Document();
        data.document.fileName = src.document.fileName;
        data.document.fileGuid = src.document.fileGuid;
        data.document.docType = src.document.docType;
        data.document.pageCount = src.document.pageCount;
        data.document.pageVector = new WbData.WBPageData[src.document.pageVector.length];
        for (int i = 0; i < data.document.pageVector.length; i++) {
            WbData.WBPageData from = src.document.pageVector[i];
            WbData.WBPageData page = new WbData.WBPageData();
            page.pageIndex = from.pageIndex;
            page.pageSize = new WbData.Size();
            page.pageSize.cx = from.pageSize.cx;
            page.pageSize.cy = from.pageSize.cy;
            page.bg = from.bg;
            page.graphicsobjList = from.graphicsobjList.clone();
            data.document.pageVector[i] = page;
        }
        return data;
    }

    private WbData.WBPageData page(long wbId, int page) {
        Board b = boards.get(wbId);
        if (b == null) {
            return null;
        }
        for (WbData.WBPageData p : b.data.document.pageVector) {
            if (p.pageIndex == page) {
                return p;
            }
        }
        return null;
    }

    private interface Call {
        void run(WBCoreNotify n);
    }

    private void post(final Call call) {
        final WBCoreNotify n = notify;
        if (n == null) {
            return;
        }
        MeetingServer.post(new Runnable() {
            public void run() {
                synchronized (WBCore.this) {
                    if (notify != n) {
                        return;
                    }
                }
                call.run(n);
            }
        });
    }
}
