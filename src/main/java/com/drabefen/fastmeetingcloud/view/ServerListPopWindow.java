/*
 * Shows a popup list of ServerParam entries inside a CardView, sized and placed relative to a
 * target view. The constructor inflates the content, then runs initViews, initValues and
 * initListeners in that order. The adapter calls back into setView for each row, which inflates
 * rows with the context stored by initValues. Tapping a row reports the address and port to the
 * listener and dismisses the popup. The delete icon reports the whole entry and leaves the popup
 * open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器列表 PopWindow
 */
public class ServerListPopWindow extends BasePopWindow implements CustomAdapter.LayoutView {

    ListView serverAddressListView;
    CardView listViewContainer;

    private Context mContext;
    private CustomAdapter<ServerParam> adapter;
    private ServerListClickListener listener;

    private View mRootView;
    private View mTargetView;


    /**
     * The target's width is read once, in initViews, to size the window; a view not yet laid out
     * reports width 0.
     */
    public ServerListPopWindow(Context context, View targetView) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_window_server_list, null);
        setContentView(mRootView);
        initViews(targetView);
        initValues(context);
        initListeners();
    }

    @Override
    protected void initViews(Object... args) {
        serverAddressListView = (ListView) mRootView.findViewById(R.id.server_address_listview);
        listViewContainer = (CardView) mRootView.findViewById(R.id.cardview_container);
        mTargetView = (View) args[0];
        // Width is the target width plus the card elevation on both sides plus 6 pixels. Example:
        // target 300, elevation 4 gives 300 + 8 + 6 = 314.
        int width = (int) (mTargetView.getWidth() + 2 * listViewContainer.getCardElevation() + 6);
        initWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        // Starts empty; rows come from the list given to showAtTopLeftWithTargetView.
        adapter = new CustomAdapter<>(new ArrayList<ServerParam>());
        adapter.setLayoutView(this);
        serverAddressListView.setAdapter(adapter);
    }

    @Override
    protected void initValues(Object... args) {
        mContext = (Context) args[0];
    }

    @Override
    protected void initListeners(Object... args) {
        // ListView 条目 点击监听
        serverAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The popup is dismissed after any tap, whether or not a listener is set.
                if (listener != null) {
                    ServerParam serverParam = adapter.getItem(position);
                    listener.onServerListItemClick(serverParam.mServerAddress, serverParam.mServerPort);
                }
                dismiss();
            }
        });
    }


    @Override
    public <T> View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and tagged with a new holder only when convertView is null; recycled
        // rows reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_server_address, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.serverAddressTextView.setText(adapter.getItem(position).mServerAddress);

        // 条目中删除按钮点击事件监听
        viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteButtonClick(adapter.getItem(position));
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView serverAddressTextView;
        ImageView deleteImageView;

        ViewHolder(View rootView) {
            serverAddressTextView = (TextView) rootView.findViewById(R.id.server_address_textview);
            deleteImageView = (ImageView) rootView.findViewById(R.id.delete_imageview);
        }
    }


    /**
     * 显示在目标View的左上角位置
     *
     * @param strings 数据源
     */
    public void showAtTopLeftWithTargetView(List<ServerParam> strings) {
        // While showing, only the data is swapped and the list refreshed. Otherwise the data is
        // set and the window is placed from the target's screen location.
        if (isShowing()) {
            adapter.updateDataAndNotifyDataChanged(strings);
        } else {
            adapter.updateData(strings);
            int[] location = new int[2];
            mTargetView.getLocationOnScreen(location);

            // X moves left by the elevation plus 3, and Y moves up by twice the elevation and down
            // 8. Example: target at (100, 500) with elevation 4 gives (93, 500).
            int posX = (int) (location[0] - listViewContainer.getCardElevation() - 3);
            int posY = (int) (location[1] - 2 * listViewContainer.getCardElevation() + 8);
            showAtLocation(mTargetView, Gravity.NO_GRAVITY, posX, posY);
        }
    }


    /**
     * Only one listener is held; a later call replaces it.
     */
    public void setServerListItemClickListener(ServerListClickListener listener) {
        this.listener = listener;
    }


    public interface ServerListClickListener {
        void onServerListItemClick(String serverAddress, String port);

        void onDeleteButtonClick(ServerParam address);
    }
}
