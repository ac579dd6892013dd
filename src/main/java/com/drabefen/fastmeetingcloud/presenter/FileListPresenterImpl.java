/*
 * Handles taps in the shared-document list. A tapped entry missing from DocManager's total list is
 * reported by toast and the list is refreshed. A file entry closes the share popup and posts an
 * event to open it on the whiteboard, and any other entry is navigated into. Closing and opening
 * both go through EventBus.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

import org.greenrobot.eventbus.EventBus;

public class FileListPresenterImpl implements IFileListContract.IFileListPresenter {
    IFileListContract.IFileListView fileListContractView;

    public FileListPresenterImpl(IFileListContract.IFileListView fileListContractView) {
        this.fileListContractView = fileListContractView;
        // start runs before the view gets its presenter; start is empty, so the order has no
        // effect.
        start();
        fileListContractView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void exitFileList() {
        BaseDto baseDto = new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT);
        EventBus.getDefault().post(baseDto);
    }

    @Override
    public void openFile(FileListItem fileListItem) {
        if (fileListItem != null) {
            // Membership uses the list's contains, so an item no longer in the total list lands
            // here; fileType 0 selects the directory message and any other type selects the file
            // message.
            if (!DocManager.getTotalFileList().contains(fileListItem)) {
                if (fileListItem.fileType == 0) {
                    ToastUtils.shortToast(HstApplication.getContext(), R.string.wb_directory_not_exit);
                } else {
                    ToastUtils.shortToast(HstApplication.getContext(), R.string.wb_file_not_exit);
                }
                // null is passed as the target to refresh the list after the stale tap.
                fileListContractView.updateAdapter(null);
                return;
            }
            // 打开的是文件：关闭文件列表并通知打开该文件
            if (fileListItem.fileType == 2L) {
                // The hide event is posted before the open event carrying the file's guid.
                exitFileList();
                BaseDto baseDto = new BaseDto(BaseDto.OPEN_WHITE_BOARD);
                baseDto.setStringValue(fileListItem.guidFile);
                EventBus.getDefault().post(baseDto);
            } else {
                // 其他类型则进入该目录
                fileListContractView.updateAdapter(fileListItem.guidFile);
            }
        }
    }
}
