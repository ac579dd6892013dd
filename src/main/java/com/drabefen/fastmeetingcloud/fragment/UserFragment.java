/*
 * Shows the participants as one-line text rows and opens an action menu for a tapped user. The
 * presenter supplies the sorted user list and, for each user, the allowed actions as string
 * resource ids. users is a copy kept index-aligned with the adapter rows. The rows refresh when
 * the list is built, when the fragment is shown again, and whenever the presenter calls showUsers.
 * The fragment holds the concrete UserPresenterImpl, and setPresenter must run before
 * onCreateView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.drabefen.fastmeetingcloud.presenter.UserPresenterImpl;
import com.drabefen.manager.model.user.BaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人列表：每行显示昵称、身份与发言、视频、主讲状态；点击一行选择对该用户的操作
 */
public class UserFragment extends BaseFragment {

    private UserPresenterImpl presenter;
    private ArrayAdapter<String> adapter;
    private final List<BaseUser> users = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        ListView listView = new ListView(inflater.getContext());
        listView.setId(R.id.lv_user_list);
        listView.setBackgroundColor(0xFFFFFFFF);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes users, which showUsers fills in the same order as the
                // adapter rows.
                showUserActions(users.get(position));
            }
        });
        // Fills the rows from the presenter as soon as the list is built.
        showUsers(presenter.getSortedUsers());
        return listView;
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
            showUsers(presenter.getSortedUsers());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    public void setPresenter(UserPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void showUsers(List<BaseUser> sortedUsers) {
        users.clear();
        users.addAll(sortedUsers);
        // users is refreshed first even if the list is not built or the fragment is detached, so a
        // later tap sees the latest data; describe calls getString, which needs an attached
        // fragment.
        if (adapter == null || getActivity() == null) {
            return;
        }
        adapter.clear();
        for (BaseUser user : users) {
            adapter.add(describe(user));
        }
        adapter.notifyDataSetChanged();
    }

    private String describe(BaseUser user) {
        // Row format: the nickname, an optional "me" tag, the role, then main-speaker, speech and
        // video tags, each separated by two spaces. For example, a local chair who is speaking
        // reads name, me, chair, speaking.
        StringBuilder sb = new StringBuilder(user.getNickName() == null ? "" : user.getNickName());
        if (user.isLocalUser()) {
            sb.append(getString(R.string.user_me));
        }
        // Chair takes precedence over attender, and a user who is neither is shown as a listener.
        sb.append("  ").append(getString(user.isChair() ? R.string.chair
                : user.isAttender() ? R.string.attender : R.string.listener));
        if (user.isMainSpeakerDone()) {
            sb.append("  ").append(getString(R.string.mainSpeaker));
        }
        // Speaking takes precedence over a pending speech request, so at most one of the two tags
        // appears.
        if (user.isSpeechDone()) {
            sb.append("  ").append(getString(R.string.speaking));
        } else if (user.isSpeechWait()) {
            sb.append("  ").append(getString(R.string.applySpeaking));
        }
        if (user.isVideoDone()) {
            sb.append("  ").append(getString(R.string.video));
        }
        return sb.toString();
    }

    private void showUserActions(final BaseUser user) {
        // Each action is a string resource id, used both as the menu label and as the code passed
        // back to doAction.
        final List<Integer> actions = presenter.getActions(user);
        // No dialog opens for a user with no allowed actions.
        if (actions.isEmpty() || getActivity() == null) {
            return;
        }
        String[] items = new String[actions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getString(actions.get(i));
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(user.getNickName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items, and items was built in the same order as actions.
                        presenter.doAction(user, actions.get(which));
                    }
                })
                .show();
    }
}
