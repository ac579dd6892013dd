/*
 * Lists the current shares (whiteboards, screen shares and the media share) as text rows built
 * from ShareBeanManager, with a bullet marking each bean that reports itself as shown. beans is a
 * snapshot copied on each refresh and kept index-aligned with the adapter rows, so click positions
 * map straight back to a bean. A click chooses the presenter call by share type and id, and a long
 * click asks the presenter to close that id. The list refreshes when built, when it becomes
 * visible, and on whiteboard or audio-state updates.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享列表：白板、屏幕共享、媒体共享。点击切换显示，长按关闭白板或屏幕共享
 */
public class SwitchWhiteBoardFragment extends BaseFragment implements ISwitchWhiteBoardContract.ISwitchWhiteBoardView {

    private ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter;
    private final List<BaseShareBean> beans = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private boolean isShareScreenFragment = false;
    private boolean isAudio = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        ListView listView = new ListView(inflater.getContext());
        listView.setId(R.id.lv_share_list);
        listView.setBackgroundColor(0xFFFFFFFF);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_activated_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on beans and the adapter rows having the same order and size, which
                // updateAdapterData keeps.
                select(beans.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row passes its id here, whatever its share type. Returning true consumes
                // the long press, so no click follows it.
                presenter.closeWhiteBoard(beans.get(position).getId());
                return true;
            }
        });
        updateAdapterData();
        return listView;
    }

    private void select(BaseShareBean bean) {
        RoomWndState.DataType type = bean.getType();
        // Whiteboard and media share are chosen by type. Every other type counts as a screen share
        // and is split by whether its id equals the local-send id.
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            presenter.selectWhiteBoard(bean.getId());
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            presenter.selectMediaShare();
        } else if (bean.getId() == VncSendModel.SHARE_VNC_SEND) {
            presenter.selectSendShareScreen();
        } else {
            presenter.selectShareScreen();
        }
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateAdapterData();
        }
    }

    @Override
    public void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateAdapterData() {
        // The snapshot is replaced even when the list view is not built yet.
        beans.clear();
        beans.addAll(ShareBeanManager.getBeans());
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (BaseShareBean bean : beans) {
            // A null title becomes an empty string, so concatenation never renders "null".
            String title = bean.getTitle() != null ? bean.getTitle() : "";
            // For example, a media share titled "Camera" with isAudio true becomes "Camera" plus
            // the audio-only suffix, and gets "● " in front if it is shown.
            if (bean.getType() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE && isAudio) {
                title += getString(R.string.media_share_audio_only);
            }
            adapter.add(bean.isShow() ? "● " + title : title);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshWhiteBoard(long wbid) {
        // Ignores wbid and rebuilds the whole list.
        updateAdapterData();
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        updateAdapterData();
    }

    /**
     * 当前显示的是否为屏幕共享界面
     */
    public void setIsShareScreenFragment(boolean isShareScreenFragment) {
        this.isShareScreenFragment = isShareScreenFragment;
    }
}
