/*
 * Document browser for a meeting: it lists the folders and files that DocManager holds, moves up
 * through parent folders with the back button and hands item taps to the presenter. currentDirGuid
 * is the only navigation state; updateAdapter changes it and reloads the list from
 * DocManager.getCurDocList, and the presenter can also call it. Back climbs one level through the
 * current entry's guidParent until the root, where it asks the presenter to exit, just like the
 * close button. Each time the fragment is shown again, the list resets to the root and scrolls to
 * the top.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

public class FileListFragment extends BaseFragment implements IFileListContract.IFileListView, View.OnClickListener, AdapterView.OnItemClickListener {
    // 关闭文档窗口按钮
    Button closeButton;
    // 返回上一级目录按钮
    Button backButton;
    // 显示文档列表
    ListView docsListView;
    // 标题
    TextView titleTextView;
    // 文件列表界面toolbar
    Toolbar fileListToolbar;

    private IFileListContract.IFileListPresenter fileListPresenter;
    private FileListAdapter listAdapter;
    /**
     * 当前显示目录的guid。
     */
    private String currentDirGuid = DocManager.getRootDirGuid();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_file_list, null);
    }

    @Override
    protected void initViews(View view) {
        // 标题栏的几个控件
        backButton = (Button) view.findViewById(R.id.file_list_back_btn);
        closeButton = (Button) view.findViewById(R.id.file_list_close_btn);
        docsListView = (ListView) view.findViewById(R.id.file_list);
        titleTextView = (TextView) view.findViewById(R.id.file_list_title_tv);
        fileListToolbar = (Toolbar) view.findViewById(R.id.file_list_toolbar);
    }

    @Override
    protected void initValues() {
        initAdapter();
        docsListView.setAdapter(listAdapter);

        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        docsListView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        // 设置第一次进来，用的是根目录的guid
        DocManager.getCurDocList(DocManager.ROOT_DIR_PARENT_GUID);
        currentDirGuid = DocManager.getRootDirGuid();
        listAdapter = new FileListAdapter(getActivity(), DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.file_list_back_btn:

                // Back moves up only from a subfolder; at the root, at the root's parent guid, or
                // with no current guid, it exits the file list. If DocManager no longer knows the
                // current folder, the list falls back to the root instead of exiting.
                if ((currentDirGuid != null) && (!currentDirGuid.equals(DocManager.getRootDirGuid()))
                        && (!currentDirGuid.equals(DocManager.ROOT_DIR_PARENT_GUID))) {

                    if (DocManager.getFileListItem(currentDirGuid) != null) {
                        updateAdapter(DocManager.getFileListItem(currentDirGuid).guidParent);
                    } else {
                        updateAdapter(DocManager.getRootDirGuid());
                    }
                } else {
                    fileListPresenter.exitFileList();
                }
                break;
            case R.id.file_list_close_btn:
                fileListPresenter.exitFileList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // 每次隐藏后重新打开要重新载入并刷新根目录
            updateAdapter(DocManager.getRootDirGuid());

            // The list scrolls to the top only when the root has entries, so an empty or missing
            // list is left without a selection.
            if ((listAdapter.getAdapterData() != null) && (listAdapter.getAdapterData().size() > 0)) {
                docsListView.setSelection(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    /**
     * 设置Toolbar的高度
     */
    private void setToolBarHeight() {
        // Same portrait and landscape toolbar sizing as the chat screen; it runs at creation and
        // on configuration change, and only on phones.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = fileListToolbar.getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.toolbarHeight));
            fileListToolbar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = fileListToolbar.getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.toolbarHeightLand));
            fileListToolbar.setLayoutParams(params);
        }
    }

    /**
     * 列表项的OnItemClick事件
     * 在列表项上点击，可以进入下一级目录，或者打开文档
     *
     * @param parent   view的父控件
     * @param view     列表项控件
     * @param position 列表项索引
     * @param id       列表项id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FileListItem fileListItem = listAdapter.getAdapterData().get(position);
        // Folders and documents alike go to the presenter's openFile; this fragment does not tell
        // them apart.
        fileListPresenter.openFile(fileListItem);
    }

    @Override
    public void setPresenter(IFileListContract.IFileListPresenter presenter) {
        fileListPresenter = presenter;
    }

    @Override
    public void updateAdapter(String guid) {
        // A null guid keeps the current folder, so updateAdapter(null) simply reloads that folder
        // from DocManager.
        if (guid != null) {
            currentDirGuid = guid;
        }
        listAdapter.updateDataAndNotifyDataChanged(DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void showToast(String content) {
        ToastUtils.shortToast(getActivity(), content);
    }
}
