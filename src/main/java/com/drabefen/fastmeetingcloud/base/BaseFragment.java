package com.drabefen.fastmeetingcloud.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 返回 loadLayout 加载的布局，子类再初始化控件、数据与监听
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return loadLayout(inflater, container);
    }

    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
