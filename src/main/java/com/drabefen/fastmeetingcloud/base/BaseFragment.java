/*
 * Base for fragments whose view comes from the subclass's loadLayout. It also holds one loading
 * dialog that is created the first time it is needed and then shared by the fragment's screens.
 * showLoadingDialog and dismissLoadingDialog may be called repeatedly, because each checks the
 * current state first, so a second show or dismiss does nothing.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.UiHelper;

/**
 * Fragment 基类：onCreateView 返回 loadLayout 加载的布局，子类再初始化控件、数据与监听；
 * 共享界面用的“加载中”对话框也在这里
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created on the first show and reused after that; it is bound to the activity that was
     * present at that time.
     */
    private ProgressDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return loadLayout(inflater, container);
    }

    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();

    /** 显示“加载中”，仅在 activity 仍有效时 */
    public void showLoadingDialog() {
        // Before the fragment is attached, or after it is detached, there is no activity to build
        // or show the dialog with.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.loading));
        }
        // The show is skipped if the dialog is already showing or the activity is no longer
        // active; the dialog object is kept for a later call.
        if (!loadingDialog.isShowing() && UiHelper.isActivityActive(getActivity())) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
