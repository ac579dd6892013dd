/*
 * Builds the "more" panel in code as a vertical list of four text rows: back, main speaker, invite
 * and meeting info. Each tap is forwarded to the presenter according to the row's view id. The
 * presenter drives the main-speaker row through three labels (apply, give up application, release)
 * and toggles whether that row and the invite row are shown. Resume, hide/show and destroy are
 * relayed to the presenter. setPresenter must run before onCreateView, which calls start.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.view.MeetingInfoDialog;

/**
 * “更多”面板：申请/放弃主讲、邀请、会议信息
 */
public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener {

    private IMoreContract.IMorePresenter presenter;
    private TextView mainSpeakerTextView;
    private TextView shareTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Converts 16dp to pixels; at density 2.0 this gives 32px, and the int cast truncates any
        // fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView back = row(inflater, root, R.id.more_back, R.string.back, pad);
        mainSpeakerTextView = row(inflater, root, R.id.more_main_speaker, R.string.applyMainSpeaker, pad);
        shareTextView = row(inflater, root, R.id.more_share, R.string.invite, pad);
        // The meeting-info row is not kept in a field because its label never changes; its taps
        // still reach onClick through the listener that row sets.
        row(inflater, root, R.id.more_meeting_info, R.string.meeting_info, pad);
        back.setOnClickListener(this);
        return root;
    }

    /**
     * Creates a padded text row, gives it the id that onClick dispatches on, sets this fragment as
     * its listener and appends it to root.
     */
    private TextView row(LayoutInflater inflater, LinearLayout root, int id, int textId, int pad) {
        TextView textView = new TextView(inflater.getContext());
        textView.setId(id);
        textView.setText(textId);
        textView.setPadding(pad, pad, pad, pad);
        textView.setOnClickListener(this);
        root.addView(textView);
        return textView;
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
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Inverts the flag, so the presenter is told whether the panel is visible rather than
        // whether it is hidden.
        presenter.onMoreViewVisible(!hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a view whose id is not one of the four rows is ignored.
        int id = v.getId();
        if (id == R.id.more_back) {
            presenter.onBack();
        } else if (id == R.id.more_main_speaker) {
            presenter.onMainSpeaker();
        } else if (id == R.id.more_share) {
            presenter.onShare();
        } else if (id == R.id.more_meeting_info) {
            presenter.onMeetingInfo();
        }
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visible) {
        // This and the following setters dereference the row fields, so they expect loadLayout to
        // have run first.
        mainSpeakerTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutNone() {
        mainSpeakerTextView.setText(R.string.applyMainSpeaker);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        mainSpeakerTextView.setText(R.string.giveUpApply);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        mainSpeakerTextView.setText(R.string.releaseMainSpeaker);
    }

    @Override
    public void setShareLayoutVisibility(boolean visible) {
        shareTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutEnable(boolean enable) {
        shareTextView.setEnabled(enable);
    }

    @Override
    public void showShare(String attendUrl) {
        // Sends the invite text with the URL appended directly, through the system chooser;
        // getString requires the fragment to be attached.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_msg) + attendUrl);
        startActivity(Intent.createChooser(intent, getString(R.string.invite)));
    }

    @Override
    public void showMeetingInfo() {
        // Passes whether the screen is currently in portrait orientation.
        new MeetingInfoDialog(getActivity(), ScreenUtils.isPortrait(getActivity())).show();
    }
}
