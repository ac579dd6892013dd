/*
 * Settings page of the room-list screen: it sends the exit-login button to the host activity's
 * exit dialog and refreshes the settings layout each time it resumes.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.wbtech.ums.UmsAgent;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private Button btnExit;
    private RoomListSettingLayout settingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View parentView) {
        btnExit = (Button) parentView.findViewById(R.id.btn_exit_login);
        settingLayout = (RoomListSettingLayout) parentView.findViewById(R.id.setting_layout);
    }

    private void initData() {
        btnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_exit_login:
                // Reports the setting_quit event through UmsAgent before the dialog opens. The
                // cast on the next line requires RoomListActivity as the host.
                UmsAgent.onEvent(getActivity(), "setting_quit");
                RoomListActivity activity = (RoomListActivity) getActivity();
                activity.showExitRoomListDialog();

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the layout shows settings changed while this fragment was away.
        settingLayout.updateSettingState();
    }
}
