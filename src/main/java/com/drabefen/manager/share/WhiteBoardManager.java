/*
 * Static helpers that treat the shared bean store in ShareBeanManager as a set of whiteboards.
 * Lookups take either the inherited id lookup and test the instance type, or filter by the
 * whiteboard data type and cast. The only state of their own is the board cap that isFull checks,
 * and every count is taken fresh from the store on each call.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 电子白板管理器
 */
public class WhiteBoardManager extends ShareBeanManager {

    /**
     * Cap checked by isFull. setWhiteMaxNum replaces it without validation, so a cap of 0 or below
     * makes isFull true even with no boards.
     */
    private static int whiteBoardMaxNum = 5;

    /**
     * 设置电子白板的最大数量
     *
     * @param num 数量
     */
    public static void setWhiteMaxNum(int num) {
        whiteBoardMaxNum = num;
    }

    /**
     * 根据电子白板的id获取到白板的实例
     *
     * @param id 白板的ID
     * @return 返回电子白板的实例
     */
    public static WhiteBoard getById(long id) {
        // 强制类型转换，获取到白板的对象
        BaseShareBean baseShareBean = ShareBeanManager.getById(id);
        // Yields null both when no bean has this id and when the bean under this id is some other
        // kind of shared content, so callers need only one null check.
        if (baseShareBean instanceof WhiteBoard) {
            baseShareBean = (WhiteBoard) baseShareBean;
        } else {
            baseShareBean = null;
        }
        return (WhiteBoard) baseShareBean;
    }

    /**
     * 获取所有的电子白板的对象
     *
     * @return 返回白板列表
     */
    public static List<WhiteBoard> getWhiteBoardList() {
        // Every bean of the whiteboard data type is cast to WhiteBoard, so a bean of that type
        // that is not a WhiteBoard would throw ClassCastException here.
        List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB);
        List<WhiteBoard> whiteBoardList = new ArrayList<>();

        for (BaseShareBean baseShareBean : baseShareBeans) {
            whiteBoardList.add((WhiteBoard) baseShareBean);
        }

        return whiteBoardList;
    }

    /**
     * 根据文档的guid获取到电子白板
     *
     * @param guid 文档的guid
     * @return 返回白板的实例
     */
    public static WhiteBoard getWhiteBoardByGuid(String guid) {
        List<WhiteBoard> whiteBoardList = WhiteBoardManager.getWhiteBoardList();
        Iterator<WhiteBoard> iterator = whiteBoardList.iterator();
        while (iterator.hasNext()) {
            WhiteBoard whiteBoardTemp = iterator.next();
            // Boards without a document, such as blank boards, are skipped. The first match in
            // store order wins, and a null guid never matches.
            if (whiteBoardTemp.pwbData.document != null &&
                    whiteBoardTemp.pwbData.document.fileGuid.equals(guid)) {
                return whiteBoardTemp;
            }
        }
        return null;
    }

    /**
     * 获取活动的白板实例，目前只有活动的白板可以显示出来
     *
     * @return 返回以个白板实例
     */
    public static WhiteBoard getActive() {
        List<BaseShareBean> beans = ShareBeanManager.getBeans();
        for (BaseShareBean bean : beans) {
            // Returns the first shown whiteboard in store order, or null when none is shown.
            if ((bean.getType() == RoomWndState.DataType.DATA_TYPE_WB) && bean.isShow()) {
                return (WhiteBoard) bean;
            }
        }
        return null;
    }

    /**
     * 获取白板的数量是否为空
     *
     * @return 返回判断的结果
     */
    public static boolean isEmpty() {
        return size() == 0;
    }

    /**
     * 判断白板的数量是否满
     *
     * @return 返回判断的结果
     */
    public static boolean isFull() {
        // With the default cap of 5, a fifth board makes this true, and the openWb overloads then
        // refuse to open another.
        return size() >= whiteBoardMaxNum;
    }

    /**
     * 获取到白板的数量
     *
     * @return 返回白板的数量
     */
    public static int size() {
        return ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB).size();
    }

}
