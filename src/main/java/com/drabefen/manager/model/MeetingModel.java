/*
 * Keeps one shared model of the current conference room's window layout and meeting info, and
 * turns it into state that observers can use. Layout changes follow one path: a broadcast method
 * edits the shared roomWndState, sends it through meetingRoomConfState.wndState when the local
 * user is a done main speaker, and then always runs updateLayoutType. That method parses the state
 * into meetingInfo (active data, full-screen type, video count, layout type) and passes it to
 * every Observable observer. Connection, room-close and kick events go out to the registered
 * listeners. releaseObj drops the instance, so the next getInstance builds a fresh one.
 */
package com.drabefen.manager.model;

import android.util.Log;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.EnumUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议室信息model
 */
public class MeetingModel extends Observable {

    /**
     * Used as the starting videoNumber and as the lowest value getVideoRelayID can return.
     */
    public static final int VIDEO_DEFAULT = 4; // 默认视频个数
    /**
     * These layout-mode values are written into roomWndState.layoutMode. updateLayoutType maps 1
     * to STANDARD_LAYOUT, 2 to CULTIVATE_LAYOUT and 3 to VIDEO_LAYOUT; any other value, 4
     * included, falls to its default branch and becomes CULTIVATE_LAYOUT.
     */
    private static final int LAYOUT_MODE_NORMAL = 1;   //  普通教研
    private static final int LAYOUT_MODE_DATA = 2;     //  微课
    private static final int LAYOUT_MODE_VIDEO = 3;    //  视频
    private static final int LAYOUT_MODE_DATAFULL =4; // 全屏或主要数据内容

    private static final String TAG = "MeetingModel" ;

    /**
     * isLayoutPhotoInPhoto compares videoNumber with this value. videoNumber is the split area's
     * userData cast to a byte.
     */
    private static final byte VIDEO_IN_DATA = 3;

    /**
     * Created lazily by getInstance and set back to null by releaseObj.
     */
    private static MeetingModel instance;
    /**
     * Set only through setMeetingRoomConfState. Every method that sends state or commands to the
     * conference uses it without a null check, except quitRoom, so it must be set before those
     * calls.
     */
    private MeetingRoomConfState meetingRoomConfState;

    private boolean videoDisable = true;  //默认关闭视频

    private  VideoModel videoModel;

    /**
     * The copy-on-write list lets a listener remove itself inside a callback without breaking the
     * for-each loops in the notify methods.
     */
    private CopyOnWriteArrayList<IConnectStateListener> connectListeners;
    /**
     * 当前连接状态
     */
    private SessionState connectState;

    private IVoiceMotivationListener voiceMotivationListener;

    private IInitMeetingListener initMeetingListener;


    /**
     * 当前布局信息
     */
    private RoomWndState roomWndState;
    /**
     * Grid sizes in ascending order. getVideoRelayID relies on this order to stop at the first
     * size that is large enough.
     */
    private byte[] screenNum = {1,2,4,6,9,12,16,25,36,49,64};

    /**
     * 默认布局
     */
    private LayoutType defaultLayout;

    /**
     * 存放当前 meeting room 相关的数据
     */
    private MeetingInfo meetingInfo;


    /**
     * meetingInfo and roomWndState are created before the init calls because all three init
     * methods write into them.
     */
    private MeetingModel() {
        connectListeners = new CopyOnWriteArrayList<>();
        videoModel = VideoModel.getInstance();
        connectState = SessionState.RECONNECTED;
        roomWndState = new RoomWndState();
        meetingInfo = new MeetingInfo();
        initRoomInfo();
        initRoomState();
        initProductType();
    }

    /**
     * The check and assignment are not guarded, so the singleton is meant to be reached from one
     * thread at a time.
     */
    public static MeetingModel getInstance() {
        if (instance == null) {
            instance = new MeetingModel();
        }
        return instance;
    }

    /**
     * Builds an empty but complete layout, with zero-length arrays instead of nulls, so
     * updateLayoutType and printRoomWndState can read every field before any real layout arrives.
     * Tab area id 1 and split area id 2 are the same ids that the full-screen idSet uses for data
     * and for video.
     */
    private void initRoomState() {
        roomWndState.screenID = 0 ;
        roomWndState.fullArea = new RoomWndState.FullArea();
        roomWndState.fullArea.idSet = new byte[0];
        roomWndState.fullDataBlock = new RoomWndState.DataBlock();
        roomWndState.splitArea = new RoomWndState.AreaData();
        roomWndState.splitArea.dataBlockList = new RoomWndState.DataBlock[0];
        roomWndState.splitArea.id = 2;
        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
        roomWndState.tabArea = new RoomWndState.AreaData();
        roomWndState.tabArea.dataBlockList = new RoomWndState.DataBlock[0];
        roomWndState.tabArea.id = 1;
        roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
    }

    private void initRoomInfo() {
        setRoomNameAndIdIfNull();
        meetingInfo.videoNumber = VIDEO_DEFAULT;//默认四个布局
    }

    /**
     * enableVideo 1 with initWndMode 2 gives CULTIVATE; enableVideo 1 with any other mode gives
     * NORMAL; any other enableVideo gives AUDIO_ONLY. If the config or its inner config is null,
     * productType is left unchanged.
     */
    private void initProductType() {
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        if (clientConfig != null && clientConfig.config != null) {
            if (clientConfig.config.enableVideo == 1) {
                if (clientConfig.initWndMode == 2) {
                    meetingInfo.productType = ProductType.PRODUCT_TYPE_CULTIVATE;
                } else {
                    meetingInfo.productType = ProductType.PRODUCT_TYPE_NORMAL;
                }
            } else {
                meetingInfo.productType = ProductType.PRODUCT_TYPE_AUDIO_ONLY;
            }
        }
    }

    /**
     * Picks the starting layout from device and product type, writes the layout mode into
     * roomWndState and the layout type into meetingInfo, and returns the live meetingInfo. Any
     * DeviceType other than Android_mobile takes the TV branch.
     */
    public MeetingInfo getDefaultMeetingInfo(DeviceType deviceType) {
        // 安卓平板
        if (deviceType == DeviceType.Android_mobile) {
            switch (meetingInfo.productType) {
                // 3.0 （非微课）
                case PRODUCT_TYPE_NORMAL:
                    // 有数据在分享优先显示数据
                    if (!ShareBeanManager.isEmpty() && !UserModel.getInstance().haveMainSpeaker()) {
                        meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                        // Here the layout type is CULTIVATE, but the stored mode is 1, which
                        // updateLayoutType would later read as STANDARD_LAYOUT.
                        roomWndState.layoutMode = LAYOUT_MODE_NORMAL;

                    } else {
                        meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                        roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
                    }

                    break;

                // 微课
                case PRODUCT_TYPE_CULTIVATE:
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    break;

                // 纯音频
                case PRODUCT_TYPE_AUDIO_ONLY:
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    break;
            }
            // 安卓tv
        } else {
            switch (meetingInfo.productType) {
                // 3.0 （非微课）
                case PRODUCT_TYPE_NORMAL:
                    roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
                    meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                    // Only the TV normal case resets the video count, to the four-way split value.
                    meetingInfo.videoNumber = (byte) RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
                    break;

                // 微课
                case PRODUCT_TYPE_CULTIVATE:
                    meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                    roomWndState.layoutMode =  LAYOUT_MODE_NORMAL;
                    break;

                // 纯音频
                case PRODUCT_TYPE_AUDIO_ONLY:
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    break;
            }
        }
        return meetingInfo;
    }

    public DataActive getMeetingDataActive() {
        return meetingInfo.dataActive;
    }

    public String getMeetingName() {
        setRoomNameAndIdIfNull();
        return meetingInfo.roomName;
    }

    public long getMeetingId() {
        setRoomNameAndIdIfNull();
        return meetingInfo.roomID;
    }

    /**
     * Refreshes both values from the current room info when either the name is null or the id is
     * 0, so the getters fill them lazily. The returned RoomInfo is read without a null check.
     */
    private void setRoomNameAndIdIfNull() {
        if (meetingInfo.roomName == null || meetingInfo.roomID == 0) {
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            meetingInfo.roomName = roomInfo.roomName;
            meetingInfo.roomID = roomInfo.roomID;
        }
    }

    public LayoutType getLayoutType() {
        return meetingInfo.layoutType;
    }

    public FullType getFullType() {
        return  meetingInfo.fullType ;
    }

    public boolean isAudioMeeting() {
        return meetingInfo.productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    public boolean isCultivate() {
        return meetingInfo.productType == ProductType.PRODUCT_TYPE_CULTIVATE;
    }

    public ProductType getProductType() {
        return meetingInfo.productType;
    }

    public boolean isInVideoLayout() {
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT;
    }

    /**
     * 更新布局
     *
     * @param isNewProtocol    是否是新的布局协议
     */
    void updateLayoutType(RoomWndState info, boolean isNewProtocol) {

        Log.i(TAG, "------------------=========isNewProtocol===============-------------------  : " + isNewProtocol);

        printRoomWndState(info);

        // From here on, every later broadcast edits the object passed in.
        roomWndState = info ;

        // Area ids and styles are forced to the fixed local values whatever the incoming state
        // says, so the idSet checks below always refer to tab area 1 and split area 2.
        roomWndState.splitArea.id = 2;
        roomWndState.tabArea.id = 1;
        roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue() ;
        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue() ;



        /**
         * 处理默认的fullView
         */
        if (isHaveFullVideo(info)) {
            // A full-screen block counts as video only if its type is the video data type and its
            // id is non-zero; otherwise any video full screen is cancelled.
            videoModel.setVideoInfoFullScreen(info.fullDataBlock.dataID,  info.fullDataBlock.userData);
        } else {
            videoModel.cancelFullScreen();
        }

        /**
         * 获取当前的dataActive
         */
        if (isNewProtocol) {
            int activeWb = (int) info.tabArea.userData;
            // A list of zero length skips this block and is handled just below as whiteboard.
            if (info.tabArea.dataBlockList.length > activeWb){
                int activeType = info.tabArea.dataBlockList[activeWb].dataType;
                try {
                    // A data type with no matching DataActive makes the conversion throw, and the
                    // catch falls back to DATA_DEFAULT.
                    meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, activeType);
                } catch (Exception e) {
                    meetingInfo.dataActive = DataActive.DATA_DEFAULT;
                }

                long wbID = info.tabArea.dataBlockList[activeWb].dataID;
                // Brings an id that came through as negative back to its unsigned 32-bit value
                // before activating the whiteboard. For example, -1 becomes -1 + 4294967296 =
                // 4294967295.
                if ( wbID <  0){
                    wbID +=(1L<<32) ;
                }
                WhiteBoardModel.getInstance().activeWb(wbID);
            }
            if (info.tabArea.dataBlockList.length == 0){
                meetingInfo.dataActive = DataActive.DATA_WHITEBOARD ;
            }
        } else {
            try {
                meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, (int) info.tabArea.userData);
            } catch (Exception e) {
                meetingInfo.dataActive = DataActive.DATA_DEFAULT;
            }
        }
        /**
         * 如果读取不到当前的activeIndex进行再一次获取
         */
        if (meetingInfo.dataActive != DataActive.DATA_SHARE_SCREEN
                && meetingInfo.dataActive != DataActive.DATA_WHITEBOARD
                && meetingInfo.dataActive != DataActive.DATA_MEDIA_SHARE  ) {

            int activeLayout = ShareBeanManager.getActiveType().getValue();
            try {
                meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, activeLayout);
            } catch (Exception e) {
                meetingInfo.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        /**
         * 解析全屏情况
         */
        RoomWndState.FullArea fullArea = info.fullArea;
        byte[] idSet = fullArea.idSet;
        // An empty set means no full screen. Otherwise id 1 means the data area and id 2 the video
        // area, and both together override either one. A set holding neither id, for example {3},
        // leaves fullType at its previous value.
        if (idSet.length <= 0) {
            meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        } else {

            if (isValueInArray(idSet, (byte) 1)) {
                meetingInfo.fullType = FullType.DATA_FULL_SCREEN;
            }
            if (isValueInArray(idSet, (byte) 2)) {
                meetingInfo.fullType = FullType.VIDEO_FULL_SCREEN;
            }

            if (isValueInArray(idSet, (byte)1) && isValueInArray(idSet, (byte) 2)) {
                meetingInfo.fullType = FullType.DATA_AND_VIDEO_FULL_SCREEN;
            }
        }

        RoomWndState.AreaData videoAreaData = info.splitArea;

        // The split style value is stored as the video count. For example, the picture-in-picture
        // style is what isLayoutPhotoInPhoto checks against 3.
        meetingInfo.videoNumber = (byte) videoAreaData.userData;

        /**
         * 根据协议更新布局
         */

        switch (info.layoutMode) {
            case LAYOUT_MODE_DATA:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
            case LAYOUT_MODE_VIDEO:
                meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                break;
            case LAYOUT_MODE_NORMAL:
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                break;
            default:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
        }
        LogUtil.d(TAG, meetingInfo.toString());

        // setChanged is required first, or notifyObservers sends nothing.
        setChanged();
        notifyObservers(meetingInfo);
    }

    /**
     * 是否存在全屏视频
     */
    boolean isHaveFullVideo(RoomWndState info) {
        // Compares with the enum's ordinal, so this depends on the declaration order in DataType.
        return (info.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal()
                && info.fullDataBlock.dataID != 0);
    }

    /**
     * 更新当前布局信息
     */
    void updateCurrentRoomWndState() {
        // Reparses the model's own current state with the new protocol and notifies observers
        // again, without sending anything.
        updateLayoutType(roomWndState,true);
    }


    private void printRoomWndState(RoomWndState info) {

        Log.i(TAG, "roomWndState : layoutMode: " + info.layoutMode + ", screenID: " + info.screenID);
        Log.i(TAG, "fullDataBlock : dataType:" + info.fullDataBlock.dataType + ", userID:" + info.fullDataBlock.dataID + " ,mediaID:" + info.fullDataBlock.userData );
        Log.i(TAG, "fullArea : style: " + info.fullArea.style + ", userData: " + info.fullArea.userData);
        Log.i(TAG, "tabArea : id: " + info.tabArea.id + ", userData: " + info.tabArea.userData);
        Log.i(TAG, "splitArea : id: " + info.splitArea.id + ", userData: " + info.splitArea.userData);

        Log.i(TAG, "splitArea : -------------dataBlockList------------- size : " + info.splitArea.dataBlockList.length);


        for (int i = 0; i < info.splitArea.dataBlockList.length; i++) {
            RoomWndState.DataBlock info1 = info.splitArea.dataBlockList[i];
            Log.i(TAG, "[   userData : " + info1.userData + ", dataID : " + info1.dataID + " ,   dataType : " + info1.dataType + " ]");

        }

        Log.i(TAG, "fullArea : -------------------idSet--------------- size : " + info.fullArea.idSet.length);

        for (int i = 0; i < info.fullArea.idSet.length; i++) {
            Log.i(TAG, "id :" + info.fullArea.idSet[i]);
        }

        Log.i(TAG, "tabArea : -------------------dataBlockList--------------- size : " + info.tabArea.dataBlockList.length);

        for (int i = 0; i < info.tabArea.dataBlockList.length; i++) {
            RoomWndState.DataBlock info1 = info.tabArea.dataBlockList[i];
            // Tab block ids are printed in hex, while split block ids are printed in decimal.
            Log.i(TAG, "[  userData : " + info1.userData + " , dataID :  " + Long.toHexString(info1.dataID) + ",dataType : " + info1.dataType + " ]");

        }
    }

    /**
     * 切换mainspeaker和监听请求 wndState 回调
     */

    void onMainSpeakChange(long dwStateUserID) {
        BaseUser user = UserModel.getInstance().getUserById(dwStateUserID);
        if (user != null && user.isLocalUser() && user.isMainSpeakerDone()) {

            meetingRoomConfState.wndState(roomWndState,true);

        }
    }

    /**
     * The layout chosen depends only on the current layout type: in the cultivate layout the data
     * mode gets picture-in-picture video, and in every other layout the normal mode gets a
     * four-way split. The tab area is refreshed from the share manager. The state is sent only
     * when the local user is a done main speaker, but it is always applied locally.
     */
    public void broadcastWbLayout(DataActive dataActive){

        roomWndState.screenID = 0 ;

        if (meetingInfo.layoutType == LayoutType.CULTIVATE_LAYOUT) {
            roomWndState.layoutMode = LAYOUT_MODE_DATA ;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P.getValue() ;
        }else{
            roomWndState.layoutMode = LAYOUT_MODE_NORMAL ;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue() ;
        }

        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {

            meetingRoomConfState.wndState(roomWndState,true);

        }

        updateLayoutType(roomWndState,true);

    }

    /**
     * 设置视频布局
     * @param splitStyle
     */
    public void broadcastVideoLayout(RoomWndState.SplitStyle splitStyle) {
        roomWndState.screenID = 0 ;
        roomWndState.layoutMode = LAYOUT_MODE_VIDEO ;

        roomWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();
        roomWndState.splitArea.userData =splitStyle.getValue();

        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {

            meetingRoomConfState.wndState(roomWndState,true);

        }

        updateLayoutType(roomWndState,true);

    }

    /**
     * 设置教研 分屏布局
     * @param layoutMode
     */
    public void broadcastLayoutMode(RoomWndState.LayoutMode layoutMode) {

        roomWndState.layoutMode = layoutMode.getValue();

        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {

            meetingRoomConfState.wndState(roomWndState,true);

        }

        updateLayoutType(roomWndState,true);
    }

    /**
     * Only works locally: the tab area is refreshed when the first app-share or the first
     * media-share bean is shown. When content is shared and there is no main speaker, the layout
     * mode moves to data for cultivate rooms and to normal for all others. Nothing is sent to the
     * conference.
     */
    public void resetLayoutInfo(){

        List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE) ;
        if (baseShareBeans.size() > 0 && baseShareBeans.get(0).isShow()) {
            roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
            roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        }

        baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE) ;
        if (baseShareBeans.size() > 0 && baseShareBeans.get(0).isShow()) {
            roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
            roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        }

        LogUtil.d(TAG, "ShareBeanManager isEmpty :" + ShareBeanManager.isEmpty());
        if (!ShareBeanManager.isEmpty()  && !UserModel.getInstance().haveMainSpeaker() ){
            if (meetingInfo.productType != ProductType.PRODUCT_TYPE_CULTIVATE){
                roomWndState.layoutMode = LAYOUT_MODE_NORMAL  ;
            }else{
                roomWndState.layoutMode = LAYOUT_MODE_DATA  ;
            }
        }
        updateLayoutType(roomWndState,true);
    }

    /**
     * Turns a full-screen type into the area-id set that updateLayoutType reads back. VIDEO gives
     * {2}, DATA gives {1} and DATA_AND_VIDEO gives {1,2}. NORMAL_FULL_SCREEN and
     * DATA_WITH_VIDEO_FULL_SCREEN add nothing, so they come back as NOT_FULL_SCREEN. When
     * changeRemote is false, nothing is sent.
     */
    public void broadcastFullScreenMode(FullType fullType,Boolean changeRemote) {

        ArrayList<Integer> fullZone = new ArrayList<>();
        // The style is set from the TILED enum's ordinal, while the other area styles use
        // getValue.
        roomWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.ordinal() ;
        if( fullType != FullType.NOT_FULL_SCREEN ) {
            if (fullType == FullType.VIDEO_FULL_SCREEN) {
                fullZone.add(2);
            }  else if (fullType == FullType.DATA_FULL_SCREEN) {
                fullZone.add(1);
            } else if (fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
                fullZone.add(1);
                fullZone.add(2);
            }
        }
        // 把ArrayList转换成byte数组
        byte[] idSet = new byte[fullZone.size()];
        for (int i = 0; i < fullZone.size(); i++) {
            idSet[i] = fullZone.get(i).byteValue();
        }

        roomWndState.fullArea.idSet = idSet;
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();

        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        // The full area's userData is reset to 0 on every call.
        roomWndState.fullArea.userData = 0;
        if(UserModel.getInstance().getLocalUser().isMainSpeakerDone() && changeRemote) {

            meetingRoomConfState.wndState(roomWndState,true);

        }

        //本地刷新 不同步到远端时刷新后将全屏设置清空
        updateLayoutType(roomWndState,true);

        // The clear must come after updateLayoutType, which needs the set to compute fullType.
        // Clearing it afterwards keeps a local-only full screen out of the next state that is
        // sent.
        if( !changeRemote ) {
            roomWndState.fullArea.idSet = new byte[0];
        }
    }

    /**
     * 设置切换全屏时的使用舞台和全屏大小
     * @param layoutMode
     * @param fullType
     */
    public void broadcastFullScreenMode(RoomWndState.LayoutMode layoutMode ,FullType fullType) {

        // Sets the stage mode, then always sends through the two-argument form with changeRemote
        // true.
        roomWndState.layoutMode = layoutMode.getValue();

        broadcastFullScreenMode(fullType,true);

    }

    /**
     * 踢用户
     * @param userid
     */
    public void kickUser(long userid){
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (userid != user.getUserID() && user.isChair()) {

            meetingRoomConfState.kickUser(user.getUserID(),userid);

        }
    }

    /**
     * 是不是画中画布局
     */
    public boolean isLayoutPhotoInPhoto() {
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT && meetingInfo.videoNumber == VIDEO_IN_DATA ;

    }

    /**
     * 关闭会议室
     */
    public void closeRoom() {
        // Sends a fixed reason code 0 and an empty message.
        meetingRoomConfState.closeRoom(0, "");
    }

    /**
     * 平板 有main Speaker 时调用此方法
     *
     * @param state
     */
    public void setAudioEnergyState(boolean state) {
        // Only a done main speaker changes the room's voice-motivation switch; for anyone else the
        // call does nothing.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()){
            meetingRoomConfState.roomEnableVoiceMotivation(state);
        }

    }

    public RoomWndState getCurrentRoomWndState() {

        // The video blocks are refreshed from the video model before the live state object is
        // returned, so the caller sees the current video list.
        roomWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();

        return roomWndState;
    }

    private boolean isValueInArray(byte[] array, byte targetValue) {
        // 遍历数组
        for (int i = 0; i < array.length; i++) {
            // 如果元素的值与目标值相等，返回true
            if (array[i] == targetValue) {
                return true;
            }
        }
        // 如果遍历完数组后没有找到目标值，返回false
        return false;
    }

    /**
     * Returns the smallest grid size that holds videoNum, and never less than 4. For example, 5
     * gives 6 and 3 gives 4. Above 64 nothing matches, relay stays 0 and becomes 4.
     */
    private byte getVideoRelayID(int videoNum) {
        byte relay = 0;

        for (byte screen : screenNum) {
            if (screen >= videoNum) {
                relay = screen;
                break;
            }
        }
        if (relay <= VIDEO_DEFAULT) {
            relay = VIDEO_DEFAULT;
        }

        return relay;
    }

    /**
     * Shared documents and beans are cleared before the room data and before leaving the main
     * room. Only this step checks meetingRoomConfState for null.
     */
    public void quitRoom() {
        // 退出会议室前清空共享内容
        DocManager.clearAll();

        // 清空共享 bean
        ShareBeanManager.clear();

        // 清除会议室信息
        ConfDataContainer.getInstance().exitMeetingRoom();

        // 退出主会议室
        if (meetingRoomConfState != null ) {
            meetingRoomConfState.exitMainMeetingRoom();
        }
    }

    /**
     * 公共聊天有没有权限
     */
    public boolean chatEnable(){
        // Each chat permission is read fresh from the current room info on every call; only the
        // value 1 means enabled.
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enableChat == 1 ;
    }

    /**
     * 私聊有没有权限
     */
    public boolean p2pChatEnable(){
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enableP2PChat == 1 ;
    }

    /**
     * 是不是所有人聊天
     */
    public boolean pubChatEnable(){
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enablePubChat == 1 ;
    }

    public SessionState getConnectState() {
        return connectState;
    }

    /**
     * 会议室语音激励开关回调
     * @param isVoiceMotivation
     */
    public void onRoomEnableVoiceMotivation(boolean isVoiceMotivation) {
        // There is only one voice-motivation listener, and a new setter call replaces it. With no
        // listener set, the event is dropped.
        if (voiceMotivationListener != null) {
            voiceMotivationListener.onVoiceMotivationListener(isVoiceMotivation);
        }
    }

    /**
     * 设置语音激励监听
     * @param voiceMotivationListener
     */
    public void setVoiceMotivationListener(IVoiceMotivationListener voiceMotivationListener) {
        this.voiceMotivationListener = voiceMotivationListener;
    }

    public void setInitMeetingListener(IInitMeetingListener initMeetingListener) {
        this.initMeetingListener = initMeetingListener;
    }

    /**
     * Reports the product type resolved in the constructor; nothing happens if no listener is set.
     */
    void notifyInitMeetingCompleted() {
        if (initMeetingListener != null) {
            initMeetingListener.initMeetingCompleted(getProductType());
        }
    }

    void setMeetingRoomConfState(MeetingRoomConfState state){
        meetingRoomConfState = state;
    }

    void notifySessionStateChanged(SessionState connectState, long sessionID) {
        // The state is stored before listeners run, so getConnectState inside a callback already
        // returns the new value.
        this.connectState = connectState;
        for (IConnectStateListener listener : connectListeners) {
            listener.onSessionStateChanged(connectState, sessionID);
        }
    }

    void notifyRoomClosed(int closeRoomReason) {
        for (IConnectStateListener listener : connectListeners) {
            listener.onRoomClosed(closeRoomReason);
        }
    }

    void notifyUserKicked(long dwKickUserID) {
        for (IConnectStateListener listener : connectListeners) {
            listener.onUserKicked(dwKickUserID);
        }
    }

    public void addConnectStateListener(IConnectStateListener listener) {
        // The contains check keeps a listener from being added twice, so each one gets each event
        // once.
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectStateListener(IConnectStateListener listener) {
        connectListeners.remove(listener);
    }

    /**
     * Removes observers and listeners from the old instance before dropping it, so anything still
     * holding the old object gets no further callbacks.
     */
    static void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
            instance.initMeetingListener = null;
            instance.voiceMotivationListener = null;
            instance.connectListeners.clear();
            instance = null;
        }
    }

    /**
     * A no-op adapter, so a listener can override only the callbacks it needs.
     */
    public static class SimpleConnectStateListener implements IConnectStateListener {

        @Override
        public void onSessionStateChanged(SessionState connectState, long sessionID) {
        }

        @Override
        public void onRoomClosed(int closeRoomReason) {
        }

        @Override
        public void onUserKicked(long dwKickUserID) {
        }
    }

    /**
     * 连接状态监听
     */
    public interface IConnectStateListener {
        void onSessionStateChanged(SessionState connectState, long sessionID);
        void onRoomClosed(int closeRoomReason);
        void onUserKicked(long dwKickUserID);
    }

    /**
     * 语音激励开关监听
     */
    public  interface IVoiceMotivationListener {
        void onVoiceMotivationListener( boolean isVoiceMotivation);
    }

    public interface IInitMeetingListener {
        void initMeetingCompleted(ProductType productType);
    }

    /**
     * notifySessionStateChanged sets these values; RECONNECTED is also the starting state.
     */
    public  enum  SessionState{
        RECONNECTING,      // 重连中
        RECONNECTED,       // 重连成功
        CLOSED,       // 重连失败
    }

    /**
     * getDefaultMeetingInfo checks only for Android_mobile and treats every other value as TV.
     */
    public enum DeviceType {
        Android_mobile, // 安卓平板
        Android_tv, // 安卓Tv
    }

    public enum ProductType{
        PRODUCT_TYPE_NORMAL,  //普通3.0教研
        PRODUCT_TYPE_CULTIVATE,    //微课
        PRODUCT_TYPE_AUDIO_ONLY,      //纯音频
    }

    /**
     * 布局样式枚举
     * * LAYOUT_MODE_NORMAL    普通教研
     * * LAYOUT_MODE_DATA      微课
     * * LAYOUT_MODE_VIDEO     视频
     * * LAYOUT_MODE_DATAFULL   全屏或主要数据内容
     */
    public enum LayoutType {
        STANDARD_LAYOUT,    //  普通教研
        CULTIVATE_LAYOUT,   //  微课
        VIDEO_LAYOUT,       //  视频
    }

    /**
     * updateLayoutType builds these from integer data types through EnumUtils.enumValueOf; any
     * value it cannot convert becomes DATA_DEFAULT.
     */
    public enum DataActive {
        DATA_DEFAULT,        // 默认
        DATA_WHITEBOARD,
        DATA_SHARE_SCREEN,
        DATA_BROWSE,
        DATA_MEDIA_SHARE,
        DATA_VOTE,   // 投票
        DATA_TYPE_VIDEO,    //视频数据
    }

    /**
     * 全屏类型
     */
    public enum FullType {
        NOT_FULL_SCREEN,      // 不全屏
        NORMAL_FULL_SCREEN,   //  普通全屏
        DATA_FULL_SCREEN,     //  数据全屏
        VIDEO_FULL_SCREEN,    //  视频全屏
        DATA_WITH_VIDEO_FULL_SCREEN,   // 数据视频全屏
        DATA_AND_VIDEO_FULL_SCREEN             // 数据和视频全屏 模式
    }

}
