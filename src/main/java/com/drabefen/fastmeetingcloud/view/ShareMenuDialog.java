/*
 * A bottom menu of six text rows built in code, with the dialog itself as the click listener for
 * every row. A tap closes the menu and then does one of three things. Cancel does nothing. Screen
 * share runs its own checks. The other options act only if the whiteboard limit is not reached:
 * they open a whiteboard directly or post an EventBus event so the meeting screen opens the
 * document list, album or camera. Memory and storage checks run before the album and camera
 * events, and any refusal is shown as a toast.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MemoryUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部“共享”菜单：新白板、服务器文档、相册图片、拍照、共享屏幕（与白板工具球的操作相同）
 */
public class ShareMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    public ShareMenuDialog(Context context) {
        super(context);
        // 16dp in pixels, used as padding on every side of each row.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Opaque white, so the rows hide whatever lies behind the menu.
        root.setBackgroundColor(0xFFFFFFFF);
        addItem(root, R.id.share_menu_whiteboard, R.string.share_menu_whiteboard, pad);
        addItem(root, R.id.share_menu_doc, R.string.share_menu_doc, pad);
        addItem(root, R.id.share_menu_picture, R.string.share_menu_picture, pad);
        addItem(root, R.id.share_menu_camera, R.string.share_menu_camera, pad);
        addItem(root, R.id.share_menu_screen, R.string.share_menu_screen, pad);
        addItem(root, R.id.share_menu_cancel, R.string.cancel, pad);
        setContentView(root);
        // The three hooks are empty in this class, so these calls have no effect unless a subclass
        // overrides them.
        initViews();
        initValues();
        initListener();
    }

    private void addItem(LinearLayout root, int id, int textId, int pad) {
        TextView item = new TextView(getContext());
        item.setId(id);
        item.setText(textId);
        item.setPadding(pad, pad, pad, pad);
        // Every row shares this one listener, and onClick tells the rows apart by id.
        item.setOnClickListener(this);
        root.addView(item);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any branch, so the menu closes even when the action is refused with a
        // toast.
        dismiss();
        int id = v.getId();
        if (id == R.id.share_menu_cancel) {
            return;
        }
        // Screen sharing is handled before the whiteboard check, so reaching the whiteboard limit
        // does not block it.
        if (id == R.id.share_menu_screen) {
            shareScreen();
            return;
        }
        // Once the limit is reached, every remaining option (new whiteboard, document, picture,
        // camera) shows the same toast and does nothing else.
        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(getContext(), R.string.whiteBoardNum);
        } else if (id == R.id.share_menu_whiteboard) {
            WhiteBoardModel.getInstance().openWb();
        } else if (id == R.id.share_menu_doc) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT));
        } else if (id == R.id.share_menu_picture) {
            if (MemoryUtils.isLowMemory(getContext())) {
                ToastUtils.shortToast(getContext(), getContext().getString(R.string.is_low_memory_can_not_start_album));
            } else {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO));
            }
        } else if (id == R.id.share_menu_camera) {
            // The storage check comes first, so without an SD card the user sees that message even
            // when memory is also low.
            if (!SDUtils.isExistSD()) {
                ToastUtils.shortToast(getContext(), R.string.no_sd_card);
            } else if (MemoryUtils.isLowMemory(getContext())) {
                ToastUtils.shortToast(getContext(), getContext().getString(R.string.is_low_memory_can_not_start_camera));
            } else {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TAKE_PHOTO));
            }
        }
    }

    private void shareScreen() {
        // Network is checked before the video setting, so with no network the setting dialog is
        // never offered.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.nonet_title);
        } else if (!ReceiveDataRules.isReceiveVideoEnable()) {
            // While receive video is disabled, the user gets a dialog pointing to the setting
            // instead of a share request.
            ReceiveDataRules.showGotoSettingDialog(getContext());
        } else {
            // The string travels inside the event together with the request type.
            EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_SEND_VNC, "share_tool_screen_success"));
        }
    }
}
