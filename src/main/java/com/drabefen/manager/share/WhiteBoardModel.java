/*
 * Singleton observable that keeps local WhiteBoard beans in step with the native WBCore. Core
 * callbacks such as addWb, initWBData, the recvFile methods and the object methods with
 * sendToRemote false update the beans in WhiteBoardManager and redraw them through
 * WhiteBoardOperation. User actions such as opening, paging, scrolling, rotating and editing
 * objects do the same and are also forwarded to wbCore when the local user is main speaker, or
 * main speaker or marker for object edits. Each change is announced to observers as a map holding
 * an "event" code and a "wbid". initWhiteBoardModel wires the notify callback and registers this
 * instance with WhiteBoardOperation, and releaseObj tears both down again.
 */
package com.drabefen.manager.share;

import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class WhiteBoardModel extends Observable {

    /**
     * 不支持的格式
     */
    public static final long NOT_SUPPORT_FORMAT = -1L;

    /**
     * Created on the first getInstance call and cleared by releaseObj, after which getInstance
     * builds a fresh model with a new WBCore.
     */
    private static WhiteBoardModel instance = null;

    /**
     * Rotation in degrees shared by the whole class. activeWb loads it from the board being
     * activated, rotateWb steps it by -90 and rotateWbByAngle sets it outright.
     */
    static int angleRotate = 0;
    /**
     * 空白白板(新建白板)的计数器,用于白板序号递增
     */
    private int emptyWhiteBoardCount = 0;

    /**
     * 是否可以旋转
     */
    private boolean enableRotate = false;

    private WhiteBoardModel() {

    }

    public static WhiteBoardModel getInstance() {
        if (instance == null) {
            instance = new WhiteBoardModel();
        }
        return instance;
    }

    private WBCore wbCore = new WBCore();


    /**
     * Sets the core's notify target, picture folder and parent directory guid, then hands this
     * instance to WhiteBoardOperation.
     */
    public void initWhiteBoardModel(WhiteBoardNotify whiteBoardNotify) {
        wbCore.setNotify(whiteBoardNotify);
        wbCore.setWBFolder(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
        wbCore.setParentGuid(DocManager.getRootDirGuid());
        //将该实例对象设置到WhiteBoardOperation中
        WhiteBoardOperation.setWhiteBoardModel(this);
    }

    /**
     * Builds the payload for every observer notification; for example, activeWb(42) sends
     * {event=2, wbid=42}.
     */
    private Map<String, Long> packMessage(long event, long wbid) {
        Map<String, Long> map = new HashMap<>();
        map.put("event",event);
        map.put("wbid", wbid);
        return map;
    }
    /**
     * 获取正在显示的白板
     *
     * @return 返回活动的白板对象
     */

    public WhiteBoard getActiveWhiteBoard(){
        // Scans the whole list and keeps overwriting, so it returns the last shown board, while
        // WhiteBoardManager.getActive returns the first. Both give null when no board is shown.
        WhiteBoard activeWhiteBoard = null;
        List<WhiteBoard> whiteBoards = WhiteBoardManager.getWhiteBoardList();
        for(WhiteBoard w:whiteBoards){
            if(w.isShow()){
                activeWhiteBoard = w;
            }
        }
        return activeWhiteBoard;
    }

    /**
     * 添加一个电子白板
     *
     */
    public void addWb(long dwWbId, String lpszName, int docType) {

        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        // A board is only created when its id is new, so a repeated add for the same id neither
        // duplicates the bean nor sends event 8 again.
        if (whiteBoard == null) {
            //第一次打开，创建白板 数据，进行存储
            whiteBoard = new WhiteBoard();
            whiteBoard.setType(RoomWndState.DataType.DATA_TYPE_WB);
            whiteBoard.setTitle(lpszName);
            whiteBoard.setId(dwWbId);
            // The new board takes whatever scale mode WhiteBoardOperation currently holds.
            whiteBoard.setScaleMode(WhiteBoardOperation.getScaleMode());
            WhiteBoardManager.add(whiteBoard);
            setChanged();
            notifyObservers(packMessage(8L,dwWbId));
        }
    }



    /**
     * 接收到文档共享事件时，调用本方法
     * @param dwWbId 白板ID
     * @param pwbData 文档数据等属性
     */
    public void initWBData(long dwWbId, WbData.PWBData pwbData) {

        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        // An unknown board is added using the document's file name and activated, then fetched
        // again because addWb returns nothing. This path reads pwbData.document without a null
        // check.
        if (whiteBoard == null){
            // 白板不存在时先添加并激活
            addWb(dwWbId, pwbData.document.fileName, pwbData.document.docType);
            activeWb(dwWbId);
            whiteBoard = WhiteBoardManager.getById(dwWbId);
        }

        if (whiteBoard != null) {
            //保存白板数据
            whiteBoard.setPwbData(pwbData);
        }

        //设置白板的当前页面
        setCurPage(dwWbId, 1);
    }

    /**
     * 设置白板的背景色
     * @param dwWbId 白板ID
     * @param numColor 颜色序号（未使用）
     * @param dwColor 颜色值
     */
    public void setWBColor(long dwWbId, int numColor, long dwColor) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            // The native colour value is converted with ColorUtils before being stored, then the
            // board's bitmap is redrawn so the new background shows.
            whiteBoard.setBackgroundColor(ColorUtils.cppColorToJavaColor((int) dwColor));
            WhiteBoardOperation.redrawBitmap(whiteBoard);
        }
    }


    /**
     * 判断当前user是否是主演讲者
     * @return boolean 如果为主主演讲者返回true，否则返回false
     */
    private boolean isMainSpeaker() {
        BaseUser user = UserModel.getInstance().getLocalUser();
        // Null-safe: with no local user this is false, so no core sync happens.
        return user != null && user.isMainSpeakerDone();
    }

    public boolean isMainSpeakerOrMark(){
        BaseUser user = UserModel.getInstance().getLocalUser();
        return user.isMainSpeakerDone() || user.isWBMarkDone();
    }

    /**
     * 激活当前的白板
     * @param dwWbId 白板ID
     */
    public void activeWb(long dwWbId) {
        // Only the main speaker pushes the activation to the core, but every client loads the
        // angle and sends event 2. Marking a board as shown is done separately, through
        // setWhiteboardIsShowing.
        if (isMainSpeaker()) {
            wbCore.setActive(dwWbId, true);
        }
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            // Restoring the board's own degrees lets rotateWb continue from this board's rotation
            // rather than from the previous board's.
            angleRotate = whiteBoard.getDegrees();
            setChanged();
            notifyObservers(packMessage(2L,dwWbId));
        }
    }

    public void setWhiteboardIsShowing(long wbid){
        ShareBeanManager.setShowById(wbid);
    }

    /**
     * 设置总的页数
     * @param dwWbId 白板ID
     * @param page 总页数
     */
    public void setTotalPage(long dwWbId, int page) {
        // An unknown id is ignored silently.
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            whiteBoard.setTotalPage(page);
        }
    }

    /**
     * 设置当前的页数
     * @param dwWbId 白板ID
     * @param page 当前页数
     */
    public void setCurPage(long dwWbId, int page) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        // The page is stored first so that the fit and redraw below use it. The main speaker then
        // syncs the page to the core, and event 4 follows.
        if (whiteBoard != null) {
            whiteBoard.setCurrentPage(page);
            //让图片适应显示区域
            WhiteBoardOperation.fitBitmapForRect(whiteBoard);
            //重新绘制背景图
            WhiteBoardOperation.redrawBitmap(whiteBoard);
            if (isMainSpeaker()) {
                wbCore.setCurPage(dwWbId, page);
            }
            setChanged();
            notifyObservers(packMessage(4L,dwWbId));
        }
    }

    /**
     * 关闭指定的电子白板
     * @param dwWbId 需要关闭的白板ID
     */
    public void closeWb(long dwWbId) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            // -1 doubles as "no successor". activeWb(-1) finds no local board, so no event 2 is
            // sent for it.
            long activeId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
            // A successor is chosen only when the closing board is the shown one. With the list
            // [A,B,C], closing a shown B activates A, closing a shown A activates B, and closing a
            // lone board leaves -1.
            if (whiteBoard.isShow()) {
                //获取到白板列表
                List<WhiteBoard> tempList = WhiteBoardManager.getWhiteBoardList();
                //获取当前准备删除的白板索引
                int index = tempList.indexOf(whiteBoard);
                if (index == 0) {
                    //如果该白板是列表中的第一个，则在切换到列表中的第二个
                    if (tempList.size() > 1) {
                        activeId = tempList.get(1).getId();
                    }
                } else {
                    activeId = tempList.get(index - 1).getId();
                }
            }
            // Removal comes after the index lookup so that the index is taken from the full list.
            WhiteBoardManager.remove(dwWbId);
            if (isMainSpeaker()) {
                wbCore.close(dwWbId);
            }
            //切换激活的白板
            activeWb(activeId);
            // Event 7 is sent after the successor is activated, so observers see event 2 first.
            setChanged();
            notifyObservers(packMessage(7L,dwWbId));
        }
    }

    /**
     * 关闭所有的电子白板
     */
    public void closeAllWb() {
        //清空白板列表
        ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_WB);
        // The local store is cleared on every client, but only the main speaker closes all boards
        // in the core. Event 10 carries wbid 0.
        if (isMainSpeaker()) {
            wbCore.closeAll();
        }
        setChanged();
        notifyObservers(packMessage(10L,0L));
    }

    /**
     * 开始传输文件
     *
     * @param dwWbId WBID
     * @param guid FileGUID
     */
    public void willRecvFile(long dwWbId, String guid) {
        // 通知观察者开始接收文件
        setChanged();
        // Sends event 6 for this board.
        notifyObservers(packMessage(6L,dwWbId));
    }

    /**
     * recvFileFailed 接收文件失败
     *
     * @param dwWbId WBID
     * @param guid 文件的ID
     */
    public void recvFileFailed(long dwWbId, String guid) {
        setChanged();
        // Sends event 11 for this board.
        notifyObservers(packMessage(11L,dwWbId));
    }


    /**
     * 收到了完整的文件
     *
     * @param dwWbId 指定的白板ID
     * @param guid 文件GUID文件的guid
     */
    public void recvFileComplete(long dwWbId, String guid) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            // The redraw is skipped when some board already holds this guid, but event 5 is still
            // sent whenever the target board exists.
            WhiteBoard existWhiteBoard = WhiteBoardManager.getWhiteBoardByGuid(guid);
            // 白板列表中不存在该guid的文档时重新绘制
            if (existWhiteBoard == null) {
                WhiteBoardOperation.redrawBitmap(whiteBoard);
            }

            // 通知观察者文件接收完成
            setChanged();
            notifyObservers(packMessage(5L,dwWbId));
        }
    }

    /**
     * 收到某一页
     *
     * @param dwWbId 白板ID
     * @param page 当前页码
     * @param wbPictureGraphics 接收到的图片信息
     */
    public void recvSubFileComplete(long dwWbId, String guid, long page, WBGraphics.WBPictureGraphics wbPictureGraphics) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        // Calls for an unknown board or with no graphics are ignored.
        if (whiteBoard != null && wbPictureGraphics != null) {
            //设置页面的背景图
            WhiteBoardOperation.setPageBackground(whiteBoard, (int) page, wbPictureGraphics);
            //重新对于该页面的绘制信息进行绘制
            WhiteBoardOperation.resetPointInPage(whiteBoard, page, wbPictureGraphics);

            // 收到的是当前显示的页面时重新绘制
            if (whiteBoard.getCurrentPage() == page) {
                // Redraw happens before fitting, and only when the received page is the one on
                // screen; other pages just keep their background and points.
                WhiteBoardOperation.redrawBitmap(whiteBoard);
                //自适应扩展矩形区域
                WhiteBoardOperation.fitBitmapForRect(whiteBoard);
            }

            // 不支持的格式以NOT_SUPPORT_FORMAT代替白板ID进行通知
            if (!FileShareUtils.isSupportFormatByFileName(wbPictureGraphics.fileName)) {
                // For an unsupported file name, event 5 carries -1 instead of the board id.
                setChanged();
                notifyObservers(packMessage(5L,WhiteBoardModel.NOT_SUPPORT_FORMAT));
            } else {
                setChanged();
                notifyObservers(packMessage(5L,dwWbId));
            }
        }
    }


    /**
     * 添加一个绘制的对象
     * @param dwWbId 指定的白板ID
     * @param page 指定的页码
     * @param wbGraphicsObj 绘制的对象信息
     * @param sendToRemote 是否同步到远端
     */
    public void addWbObject(long dwWbId, int page,
                            WBGraphics.WBGraphicsObj wbGraphicsObj, boolean sendToRemote) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null && wbGraphicsObj != null) {
            // With sendToRemote true, the object comes from a local action: only a main speaker or
            // marker may add it, and the core's returned id is stored on the object before it is
            // kept, so later modify and remove calls use that id. With false, the object is stored
            // as it arrived.
            if (sendToRemote) {
                //在进行绘制的时候，需要判读当前用户是主讲者还是标注人，如果都不是的话则不添加绘制的对象
                if (isMainSpeakerOrMark()) {
                    //向服务器端传输绘制的对象信息
                    wbGraphicsObj.id = wbCore.addObject(dwWbId, page, wbGraphicsObj);
                    //添加到白板绘制的对象列表中
                    WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
                    // Only the shown page is drawn onto incrementally; objects on other pages are
                    // stored until that page is shown.
                    if (whiteBoard.getCurrentPage() == page) {
                        WhiteBoardOperation.drawGrapics(whiteBoard, wbGraphicsObj);
                    }
                }
            } else {
                WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
                if (whiteBoard.getCurrentPage() == page) {
                    WhiteBoardOperation.drawGrapics(whiteBoard, wbGraphicsObj);
                }
            }
        }
    }


    /**
     * 修改白板的绘制
     * @param dwWbId 白板ID
     * @param page 页面
     * @param wbGraphicsObj 绘制的对象信息
     * @param sendToRemote 是否同步到远端
     */
    public void modifyWBObject(long dwWbId, int page,
                               WBGraphics.WBGraphicsObj wbGraphicsObj,
                               boolean sendToRemote) {

        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {

            // A modification is a remove by id followed by a re-add. A full redraw is needed
            // because the old shape has to disappear from the bitmap.
            if (sendToRemote) {
                if (isMainSpeakerOrMark()) {
                    //删除图形
                    WhiteBoardOperation.removeGraphics(whiteBoard, page, wbGraphicsObj.id);
                    //重新添加图形
                    WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
                    //是否为当前显示的页面
                    if (whiteBoard.getCurrentPage() == page) {
                        WhiteBoardOperation.redrawBitmap(whiteBoard);
                    }

                    // The core is told only after the local copy is updated, and only for a main
                    // speaker or marker.
                    wbCore.modifyObject(dwWbId, page, wbGraphicsObj);
                }
            } else {
                WhiteBoardOperation.removeGraphics(whiteBoard, page, wbGraphicsObj.id);
                WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
                if (whiteBoard.getCurrentPage() == page) {
                    WhiteBoardOperation.redrawBitmap(whiteBoard);
                }
            }

        }
    }

    public void removeWBObject(long dwWbId, int page, long dwObjID, boolean isRemove) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            // Removals for a page other than the current one are ignored entirely, both locally
            // and towards the core.
            if (whiteBoard.getCurrentPage() == page) {
                WhiteBoardOperation.removeGraphics(whiteBoard, page, dwObjID);

                if (whiteBoard.getCurrentPage() == page) {
                    WhiteBoardOperation.redrawBitmap(whiteBoard);
                }

                // The core deletion needs both isRemove and main speaker or marker rights.
                if (isRemove && isMainSpeakerOrMark()) {
                    wbCore.delObject(dwWbId, page, dwObjID);
                }
            }
        }
    }
    /**
     * Works like removeWBObject for a list: the local removal is one call, but the core gets one
     * delObject per id.
     */
    public void removeWBObjects(long dwWbId, int page, List<Long> dwObjIDList,boolean isRemove){
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            if (whiteBoard.getCurrentPage() == page) {
                WhiteBoardOperation.removeGraphicsList(whiteBoard, page, dwObjIDList);

                for(Long dwObjID:dwObjIDList){
                    if (isRemove && isMainSpeakerOrMark()) {
                        wbCore.delObject(dwWbId, page, dwObjID);
                    }
                }

                if (whiteBoard.getCurrentPage() == page) {
                    WhiteBoardOperation.redrawBitmap(whiteBoard);
                }

            }
        }
    }



    /**
     * 是否需要上传文档到服务器端
     * @param dwWbId 白板ID
     * @param shouldUpload 是否需要上传
     */
    public void isSendFileToServer(long dwWbId, boolean shouldUpload) {
        // Forwards the upload flag for this board to the core.
        wbCore.uploadDocument(dwWbId, shouldUpload);
    }


    /**
     * 上翻一页
     * @param wbid 白板
     */
    public boolean previousPage(long wbid) {
        boolean result = true;
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
        // Returns false for an unknown board or when already on page 1; from page 3 it moves to
        // page 2 through setCurPage and returns true.
        if (whiteBoard != null && whiteBoard.getCurrentPage() > 1) {
            int page = whiteBoard.getCurrentPage() - 1;
            setCurPage(wbid, page);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 下翻一页
     * @param wbid 白板
     */
    public boolean nextPage(long wbid) {
        boolean result;
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
        // Stops at the total page count; with 5 pages and current page 5 it returns false and
        // nothing changes.
        if (whiteBoard != null &&
                whiteBoard.getCurrentPage() < whiteBoard.getTotalPage()) {
            int page = whiteBoard.getCurrentPage() + 1;
            setCurPage(wbid, page);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 打开文档的白板
     *
     * @param item 打开文件信息
     * @return long 白板的ID，如果返回WhiteBoardModel.NOT_SUPPORT_FORMAT, 则表示打开失败 否则表示正在转换文档
     */
    public long openWb(FileListItem item) {
        long dwWbId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
        // Returns -1 when item is null, the board cap is reached, or the core returns an id of 0
        // or below.
        if (item != null && !WhiteBoardManager.isFull()) {
            //打开文档，返回的是白板的ID
            dwWbId = wbCore.open1(item);
            // When the core returns no id, a board already showing this file's guid is activated
            // instead, yet -1 is still returned.
            if (dwWbId <= 0) {
                //在已有的白板列表中获取当前选择的白板列表，激活当前的白板对象
                WhiteBoard whiteBoard = WhiteBoardManager.getWhiteBoardByGuid(item.guidFile);
                if (whiteBoard != null) {
                    activeWb(whiteBoard.getId());
                }
                dwWbId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
            } else {
                //文档写入
                addWb(dwWbId, null, 1);
                activeWb(dwWbId);
                setChanged();
                notifyObservers(packMessage(9L,dwWbId));
                setChanged();
                notifyObservers(packMessage(6L,dwWbId));
            }
        }

        return dwWbId;
    }

    /**
     * 打开一个空白的白板信息
     *
     * @return long 白板的ID，如果返回WhiteBoardModel.NOT_SUPPORT_FORMAT，则表示打开失败 否则表示正在转换文档
     */
    public long openWb() {
        long dwWbId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
        if (!WhiteBoardManager.isFull()) {
            // The counter goes up before the core call, so a failed open still uses up a number;
            // the first blank board gets the title prefix followed by 1.
            emptyWhiteBoardCount++;
            //打开一个空白的白板，返回一个空的白板ID
            dwWbId = wbCore.open2("电子白板 " + emptyWhiteBoardCount, null, 0L);
            if (dwWbId <= 0) {
                dwWbId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
            } else {
                String title = "电子白板 " + emptyWhiteBoardCount;
                //向管理器中添加新创建的白板实例
                addWb(dwWbId, title, 1);
                activeWb(dwWbId);//先激活当前白板
                setChanged();
                notifyObservers(packMessage(9L,dwWbId));
            }
        }

        return dwWbId;
    }

    /**
     * 打开图片
     *
     * @param path 打开文件的本地路径
     * @return long 白板的ID，如果返回WhiteBoardModel.NOT_SUPPORT_FORMAT，则表示打开失败 否则表示正在转换文档
     */
    public long openWb(String path, int width, int height) {
        long dwWbId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
        if (path != null && !WhiteBoardManager.isFull()) {
            WbData.Size wbSize = new WbData.Size();
            wbSize.cx = width;
            wbSize.cy = height;
            //打开文档信息
            dwWbId = wbCore.open2(path, wbSize, (long) width * height * 4L);
            if (dwWbId <= 0) {
                dwWbId = WhiteBoardModel.NOT_SUPPORT_FORMAT;
            } else {
                //向列表中添加一个白板
                addWb(dwWbId, null, 1);
                activeWb(dwWbId);
                // The board is fetched again after addWb so the local image path can be stored on
                // it.
                WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
                if (whiteBoard != null) {
                    whiteBoard.setLocalPath(path);
                }
                setChanged();
                notifyObservers(packMessage(9L,dwWbId));
            }
        }

        return dwWbId;
    }

    /**
     * 通知观察者更新可见区域
     * @param dwWbId 白板ID
     */
    protected void updateRect(long dwWbId) {
        // Sends event 3 for this board.
        setChanged();
        notifyObservers(packMessage(3L,dwWbId));
    }

    public void setEnableRotate(boolean isEnable){
        enableRotate = isEnable;
    }


    /**
     * 画板是否旋转
     * @param currentWhiteBoard 画板
     * @return true为可以旋转， false为不能旋转
     */
    public boolean rotateWb(WhiteBoard currentWhiteBoard) {
        boolean isRotated = false;
        if (currentWhiteBoard != null && enableRotate) {
            // Java's % keeps the sign, so repeated calls go 0, -90, -180, -270, and then back to
            // 0, because -360 % 360 is 0.
            WhiteBoardModel.angleRotate -= 90;
            WhiteBoardModel.angleRotate %= 360;
            //对图像进行切换
            WhiteBoardOperation.rotateByAngle(currentWhiteBoard, WhiteBoardModel.angleRotate);
            if (isMainSpeaker()) {
                // Only the main speaker informs the core, passing 1 rather than the angle.
                wbCore.setRotateAngle(currentWhiteBoard.getId(), 1);
            }
            isRotated = true;
        }
        return isRotated;
    }

    /**
     * 旋转白板图像
     * @param currentWhiteBoard 白板
     * @param angle 角度
     */
    public boolean rotateWbByAngle(WhiteBoard currentWhiteBoard, int angle) {
        boolean rotated = false;
        if (currentWhiteBoard != null && enableRotate) {
            // Sets an absolute angle locally and sends nothing to the core.
            WhiteBoardModel.angleRotate = angle;

            WhiteBoardOperation.rotateByAngle(currentWhiteBoard, angle);
            rotated = true;
        }
        return rotated;
    }

    /**
     * 切换白板适合宽度和适合页面的模式
     */
    public boolean changeFitWidthAndFitPageMode(WhiteBoard currentWhiteBoard) {
        boolean showTips;

        // Returns true when a board was given and its mode was toggled.
        if (currentWhiteBoard == null) {
            showTips = false;
        } else {
            WhiteBoardOperation.changeFitWidthAndFitPageMode(currentWhiteBoard);
            showTips = true;
        }

        return showTips;
    }

    /**
     * 刷新白板的显示模式
     */
    public boolean refreshPageMode(WhiteBoard currentWhiteBoard) {
        boolean hasWhiteBoard;
        if (currentWhiteBoard == null) {
            hasWhiteBoard = false;
        } else {
            WhiteBoardOperation.refreshScaleMode(currentWhiteBoard);
            hasWhiteBoard = true;
        }

        return hasWhiteBoard;
    }

    /**
     * 向下滚动一屏
     *
     * @return true为已经滚动， false为未能滚动
     */
    public boolean scrollDownOneScreen(WhiteBoard currentWhiteBoard) {
        boolean isScrolled = false;
        if (currentWhiteBoard != null) {
            // Only a main speaker at the last screen turns to the next page, and it returns false
            // when that page turn fails. Others scroll within the current page.
            if (currentWhiteBoard.isAtLastScreen() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                boolean isNext = nextPage(currentWhiteBoard.getId());
                // 已是最后一页，无法继续滚动
                if (!isNext) {
                    return isScrolled;
                }
                currentWhiteBoard.setScrollScreenBottom();
            }
            WhiteBoardOperation.scrollDownOneScreen(currentWhiteBoard);
            isScrolled = true;
        }
        return isScrolled;
    }

    /**
     * 向上滚动一屏
     *
     * @return true为已经滚动， false为未能滚动
     */
    public boolean scrollUpOneScreen(WhiteBoard currentWhiteBoard) {
        boolean isScrolled = false;
        if (currentWhiteBoard != null) {
            // Mirror of scrollDownOneScreen: a main speaker at the first screen turns to the
            // previous page, and scrolling stops on page 1.
            if (currentWhiteBoard.isAtFirstScreen() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                boolean isPrevious = previousPage(currentWhiteBoard.getId());
                // 已是第一页，无法继续滚动
                if (!isPrevious) {
                    return isScrolled;
                }
                currentWhiteBoard.setScrollScreenTop();
            }
            WhiteBoardOperation.scrollUpOneScreen(currentWhiteBoard);
            isScrolled = true;
        }
        return isScrolled;
    }

    public static void releaseObj(){
        // Teardown order: operation state first, then observers, then the core, then the
        // singleton. The next getInstance call needs initWhiteBoardModel again.
        if (instance != null) {
            WhiteBoardOperation.releaseObj();
            instance.deleteObservers();
            instance.wbCore.destroy();
            instance.wbCore = null;
            instance = null;
        }

    }
}
