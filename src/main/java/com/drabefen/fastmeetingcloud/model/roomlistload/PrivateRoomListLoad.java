/*
 * Loads the room list through the native SelectRoomConfState and reports it once to an
 * OnRoomListCallback. requestRoomList stores the callback, creates the native state if needed,
 * clears the collected rooms, arms a 30-second timeout and calls selectRoom. The native side then
 * answers through the SelectRoomConfStateNotify methods. Batches from loadRoomList collect in
 * meetingRoomInfos and are handed over when a batch is flagged as the top node. Session close, a
 * non-zero action result or the timeout report an error code instead. release cancels the native
 * work on a background thread and clears the callbacks later on the main thread.
 */
package com.drabefen.fastmeetingcloud.model.roomlistload;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

public class PrivateRoomListLoad implements SelectRoomConfStateNotify {

    /**
     * Local failure codes, passed through the same onRoomListFail as the raw non-zero results
     * forwarded by onActionResult.
     */
    public static final int LOAD_FAIL_SESSION_CLOSED = -10001;
    public static final int ROOM_LIST_EMPTY = -10002;
    public static final int NET_ERROR = -10003;
    private static final String TAG = "PrivateRoomListLoad";
    private static final int TIMEOUT = 30 * 1000;

    private OnRoomListCallback roomListCallback;
    private OnRoomListCanceledCallback roomListCanceledCallback;
    private ArrayList<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread; each native
     * notification removes it with removeCallbacksAndMessages(null).
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by initSelectRoomConfState and set to null by release, so the first request
     * after a release builds and registers a new instance.
     */
    private SelectRoomConfState selectRoomConfState;

    @Override
    public void onSessionClosed() {
        LogUtil.i(TAG, "OnSessionClosed");
        timeoutHandler.removeCallbacksAndMessages(null);

        if (roomListCallback != null) {
            roomListCallback.onRoomListFail(LOAD_FAIL_SESSION_CLOSED);
        }
    }

    @Override
    public void loadRoomList(RoomInfo[] roomInfos, boolean isTopNode) {
        LogUtil.i(TAG, "LoadRoomList");
        // Any batch, even a partial one, cancels the pending timeout, so after the first batch no
        // timeout is armed until the next request.
        timeoutHandler.removeCallbacksAndMessages(null);

        // A null batch adds nothing but still ends the load on the top node, giving onRoomList
        // with the earlier batches, or ROOM_LIST_EMPTY if none arrived.
        if (roomInfos == null) {
            if (isTopNode) {
                notifyRoomListChanged();
            }

            return;
        }

        // Rooms are appended, not replaced, so batches from several calls collect until the
        // top-node call; only resetAndRequestRoomList clears the list.
        for (RoomInfo roomInfo : roomInfos) {
            meetingRoomInfos.add(new MeetingRoomInfo(roomInfo));
        }

        if (isTopNode) {
            notifyRoomListChanged();
        }
    }

    private void notifyRoomListChanged() {
        if (roomListCallback == null) {
            return;
        }

        // A copy is handed over so the clear in the next request does not change the list the
        // caller holds. Three collected rooms give onRoomList with three items; zero rooms give
        // onRoomListFail(ROOM_LIST_EMPTY).
        if (meetingRoomInfos.size() > 0) {
            ArrayList<MeetingRoomInfo> tempRooms = new ArrayList<>();
            tempRooms.addAll(meetingRoomInfos);
            roomListCallback.onRoomList(tempRooms);
        } else {
            roomListCallback.onRoomListFail(ROOM_LIST_EMPTY);
        }
    }

    @Override
    public void resetRoomList() {
        LogUtil.i(TAG, "ResetRoomList");
        // Only stops the timeout; the rooms collected so far stay in the list.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActionResult(int result) {
        LogUtil.i(TAG, "OnActionResult, result = " + result);
        timeoutHandler.removeCallbacksAndMessages(null);

        // 0 means success
        if (roomListCallback != null && result != 0) {
            roomListCallback.onRoomListFail(result);
        }
    }

    /**
     * Replaces any earlier callback, so results still pending from an earlier request reach this
     * one.
     */
    public void requestRoomList(OnRoomListCallback callback) {
        LogUtil.i(TAG, "start request room list");
        roomListCallback = callback;

        resetAndRequestRoomList();
    }

    private void resetAndRequestRoomList() {
        // The native state must exist before selectRoom, and the list is cleared before the
        // request starts so no batch of this request is wiped.
        initSelectRoomConfState();
        meetingRoomInfos.clear();

        setTimeout();
        selectRoomConfState.selectRoom();
    }

    private void setTimeout() {
        // Removing first keeps at most one timeout pending when requests repeat.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (roomListCallback != null) {
                    roomListCallback.onRoomListFail(NET_ERROR);
                }
            }
        }, TIMEOUT);
    }

    public void release(OnRoomListCanceledCallback canceledCallback) {
        this.roomListCanceledCallback = canceledCallback;
        timeoutHandler.removeCallbacksAndMessages(null);
        // The native state and callback are copied into locals and the field is nulled at once, so
        // the background thread works on this instance while a new request may create another.
        final SelectRoomConfState releasingState = selectRoomConfState;
        selectRoomConfState = null;
        final OnRoomListCallback releasingCallback = roomListCallback;

        // The native cancel and release run off the main thread. Both callbacks are cleared on the
        // main thread only after that, so notifications arriving meanwhile still reach
        // roomListCallback. A callback set by a newer request is kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 取消native分组获取房间的操作
                if (releasingState != null) {
                    releasingState.cancelSelectRoom();
                    releasingState.release();
                }
                LogUtil.i(TAG, "request room list canceled");

                // 通知已取消（在主线程中进行）
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomListCanceledCallback != null) {
                            roomListCanceledCallback.onRoomListCanceled();
                        }

                        roomListCanceledCallback = null;
                        if (roomListCallback == releasingCallback) {
                            roomListCallback = null;
                        }
                    }
                });

            }
        }).start();

    }

    private void cancelRequestRoomList() {
        if (selectRoomConfState != null) {
            selectRoomConfState.cancelSelectRoom();
            selectRoomConfState.release();
            selectRoomConfState = null;
        }
    }

    private void initSelectRoomConfState() {
        // Creates the native state and registers this object as its notify target only when none
        // exists.
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
    }

    public interface OnRoomListCallback {
        void onRoomList(List<MeetingRoomInfo> meetingRoomInfos);

        void onRoomListFail(int errorCode);
    }

    public interface OnRoomListCanceledCallback {
        void onRoomListCanceled();
    }

}
