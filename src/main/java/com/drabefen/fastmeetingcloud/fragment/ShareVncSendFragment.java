/*
 * Shown while this device shares its own screen: a centered tip and a stop button, both built in
 * code. Taps on the button and on the root both go to presenter.onClick with the tapped view, so
 * the presenter has to tell them apart by view. Activity results are also forwarded to the
 * presenter. quitRoom ends the share through presenter.onStop, and setPresenter must run before
 * onCreateView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;

/**
 * 本地正在共享屏幕时的界面：提示与“停止共享”按钮
 */
public class ShareVncSendFragment extends BaseFragment implements IShareVncSendContract.IShareVncSendView,
        View.OnClickListener {

    private IShareVncSendContract.IShareVncSendPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        // Both clickable views get their own ids, so the single View passed to onClick can be told
        // apart.
        root.setId(R.id.container_ll);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(inflater.getContext());
        tip.setText(R.string.swith_share_desk);
        tip.setTextColor(getResources().getColor(R.color.textColorWhite));
        Button stop = new Button(inflater.getContext());
        stop.setId(R.id.vnc_stop_button);
        stop.setText(R.string.stopShare);
        root.addView(tip);
        root.addView(stop);
        root.setOnClickListener(this);
        stop.setOnClickListener(this);
        return root;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void setPresenter(IShareVncSendContract.IShareVncSendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so the presenter must match requestCode itself.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 离开会议：结束本地屏幕共享
     */
    public void quitRoom() {
        // This class calls onStop only here; it does not override onDestroy, so destroying the
        // fragment alone does not end the share.
        presenter.onStop();
    }
}
