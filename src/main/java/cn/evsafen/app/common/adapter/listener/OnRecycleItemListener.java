/*
 * Typed click callback that receives the clicked View together with the data item of type T that
 * belongs to it.
 */
package cn.evsafen.app.common.adapter.listener;

import android.view.View;

/**
 * 列表子项触发的事件反馈接口
 */
public interface OnRecycleItemListener<T> {
    void onRecycleItemClick(View v, T dataT);
}
