/*
 * Abstract base for activities: subclasses supply the three init hooks and must call them
 * themselves, because nothing in this class calls them.
 */
package com.drabefen.fastmeetingcloud.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 界面基类：子类在 onCreate 中依次初始化控件、数据与监听
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListeners();
}
