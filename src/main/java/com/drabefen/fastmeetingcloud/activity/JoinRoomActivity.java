/*
 * Join-by-number screen: builds its form in code, prefills the last saved meeting number and
 * nickname, and checks the input when the button is pressed. The trimmed number must have at least
 * five characters, the nickname must not be empty or all spaces, and the network must be up. Only
 * then are both values saved and passed on to LoadingActivity, and this screen closes. As a
 * LinkEnterFinishActivity it also closes when a meeting is entered from elsewhere.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

/**
 * 登录后按会议号入会：输入会议号（至少5位）与昵称，进入 LoadingActivity 入会
 */
public class JoinRoomActivity extends LinkEnterFinishActivity {

    private static final int MIN_ROOM_NUMBER_LENGTH = 5;

    private EditText roomNumberEditText;
    private EditText nicknameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels by screen density, e.g. 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        roomNumberEditText = new EditText(this);
        roomNumberEditText.setId(R.id.edt_meeting_room_number);
        roomNumberEditText.setHint(R.string.inputRoomNumber);
        // Digit keyboard, so the number can be read with Long.parseLong when joining.
        roomNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        nicknameEditText = new EditText(this);
        nicknameEditText.setId(R.id.edt_nickname);
        nicknameEditText.setHint(R.string.inputNickname);
        // The nickname is capped at 63 characters.
        nicknameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        Button joinButton = new Button(this);
        joinButton.setId(R.id.btn_join_meeting);
        joinButton.setText(R.string.joinMeeting);
        root.addView(roomNumberEditText);
        root.addView(nicknameEditText);
        root.addView(joinButton);
        setContentView(root);

        // Index 0 holds the saved meeting number and index 1 the nickname.
        String[] roomAndNickname = LoginHelper.getRoomNumAndNickname();
        roomNumberEditText.setText(roomAndNickname[0]);
        nicknameEditText.setText(roomAndNickname[1]);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinMeeting();
            }
        });
    }

    private void joinMeeting() {
        String roomNumber = roomNumberEditText.getText().toString().trim();
        // The nickname is not trimmed, so leading and trailing spaces are kept; it is refused only
        // when empty or all spaces.
        String nickname = nicknameEditText.getText().toString();
        if (roomNumber.length() < MIN_ROOM_NUMBER_LENGTH) {
            ToastUtils.shortToast(R.string.roomNumberError);
            return;
        }
        if (TextUtils.isEmpty(nickname) || InputUtil.isAllSpace(nickname)) {
            ToastUtils.shortToast(R.string.inputNickname);
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        // Saved only after every check passes, so a rejected attempt does not overwrite the stored
        // values.
        LoginHelper.saveRoomNumAndNickname(roomNumber, nickname);
        Intent intent = new Intent(this, LoadingActivity.class);
        // LoadingActivity receives this action with the meeting number as a long roomId extra and
        // the nickname extra.
        intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
        intent.putExtra("roomId", Long.parseLong(roomNumber));
        intent.putExtra("nickname", nickname);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }
}
