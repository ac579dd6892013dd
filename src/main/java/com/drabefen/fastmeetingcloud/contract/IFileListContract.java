/*
 * Declares the view and presenter for the document list: the presenter opens a FileListItem or
 * leaves the list, and tells the view which entry to refresh by guid.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.nativeapi.adaptor.FileListItem;

/**
 * 文档列表的界面与逻辑
 */
public interface IFileListContract {

    interface IFileListView {
        void setPresenter(IFileListPresenter presenter);

        void updateAdapter(String guid);

        void showToast(String content);
    }

    interface IFileListPresenter {
        void start();

        void onStop();

        void exitFileList();

        void openFile(FileListItem fileListItem);
    }
}
