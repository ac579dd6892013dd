/*
 * Home screen where a user enters a room number and nickname to join a meeting, or goes on to
 * account login, settings or a tryout meeting. onCreate wires views and listeners, starts the
 * background services on some API levels and requests permissions. If the last session did not end
 * normally, onCreate replays the saved login type instead of checking for updates. onResume
 * restores the last server, resets the nickname length limit and refills the saved room number and
 * nickname when the FM/TM server kind has changed. Joining and tryout both open LoadingActivity
 * for a result, and a network-error result code is shown as a toast.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.service.FSLiveService;
import com.drabefen.fastmeetingcloud.service.FakeService;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.PermissionUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.wbtech.ums.UmsAgent;

public class JoinMeetingActivity extends AppCompatActivity {

	private static final String TAG = "JoinMeetingActivity";
	private TextInputEditText edtTxtMeetingRoomNumber;
	private TextInputEditText edtTxtNickname;
	private Button btnJoinMeeting, btnAccountLogin;
	private Toolbar toolbar;
	private MenuItem tryoutMenuItem;
	/**
	 * Server kind captured when the activity is constructed; onResume compares it with the current
	 * kind to detect a switch made elsewhere, such as in settings.
	 */
	private boolean cacheFmServer = ServerManager.getInstance().isCurFMServer();
	private Dialog tryoutDialog;
	private Button btnJump, btnEnter;
	private View tryoutView;
	/**
	 * Shared by the join and tryout launches, so onActivityResult handles both the same way.
	 */
	private static final int REQUEST_CODE_1 = 1;
	/**
	 * One listener serves the two main buttons and the two tryout-dialog buttons, dispatching on
	 * view id.
	 */
	private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {

		@Override
		protected void onNoRepeatClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_join_meeting) {
				UmsAgent.onEvent(JoinMeetingActivity.this, "home_join");
				// 设置this以下，说明通过点击离开，不是异常退出
				WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
				startJoinMeeting();
			} else if (id == R.id.btn_account_login) {
				UmsAgent.onEvent(JoinMeetingActivity.this, "home_login");
				// 设置this以下，说明通过点击离开，不是异常退出
				WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
				startLoginByAccount();
			} else if (id == R.id.btn_jump) {
				// btnJump and btnEnter live inside tryoutView, the dialog content, so these ids
				// come only from the tryout dialog.
				tryoutDialog.dismiss();
			} else if (id == R.id.btn_enter) {
				tryoutDialog.dismiss();
				startTryout();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "JoinMeetingActivity onCreate called");

		DeviceUtil.setSceernOrient(this, R.layout.activity_join_meeting);
		HstActivityManager.getInstance().addActivity(this);

		// initView must run first because initData attaches listeners to the views it looks up.
		initView();
		initData();
		startFSLive();
		/**
		 * 进行权限申请
		 */
		PermissionUtils.requestAllPermissions(this);
		// true only when the previous session ended normally; otherwise the saved login path is
		// replayed and the update check is skipped.
		if (checkCrashLogin()) {
			checkUpdate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HstActivityManager.getInstance().finishActivity(this);
	}

	private void initView() {
		edtTxtMeetingRoomNumber = (TextInputEditText) findViewById(R.id.meeting_room_number_edittext);
		edtTxtNickname = (TextInputEditText) findViewById(R.id.nick_name_edittext);
		btnJoinMeeting = (Button) findViewById(R.id.btn_join_meeting);
		btnAccountLogin = (Button) findViewById(R.id.btn_account_login);
		tryoutView = LayoutInflater.from(this).inflate(R.layout.dialog_tryout_meeting, null);
		btnJump = (Button) tryoutView.findViewById(R.id.btn_jump);
		btnEnter = (Button) tryoutView.findViewById(R.id.btn_enter);
		toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		toolbar.inflateMenu(R.menu.join_meeting_menu);
		tryoutMenuItem = toolbar.getMenu().findItem(R.id.tryout);
	}

	private void initData() {
		// Watchers are attached before setRoomIdAndNickNameText fills the fields, so
		// afterTextChanged checks the prefilled values and enables the join button when they
		// qualify.
		btnJoinMeeting.setOnClickListener(noRepeatClickListener);
		btnAccountLogin.setOnClickListener(noRepeatClickListener);
		btnJump.setOnClickListener(noRepeatClickListener);
		btnEnter.setOnClickListener(noRepeatClickListener);
		edtTxtMeetingRoomNumber.addTextChangedListener(editTextWatcher);
		edtTxtNickname.addTextChangedListener(editTextWatcher);
		edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));
		edtTxtMeetingRoomNumber.setOnFocusChangeListener(focusChangeListener);
		edtTxtNickname.setOnFocusChangeListener(focusChangeListener);
		setToolbarMenuListener();

		tryoutDialog = new Dialog(this, R.style.inputRoomPasswordDialog);
		// tryoutView was inflated in initView, so the dialog reuses the buttons whose listeners
		// were set just above.
		tryoutDialog.setContentView(tryoutView);
		showTryoutDialog();
		setRoomIdAndNickNameText();

		/**
		 * 统计加载主界面
		 */
		UmsAgent.onEvent(this, "home_load");

	}

	@Override
	protected void onResume() {
		// 恢复上次的服务器地址
		ServerManager.getInstance().resetServerByLastConfig();
		// Runs on every resume so settings changed on another screen take effect on return.
		setTryoutMenuItemVisible();
		setNickNameMaxLength();
		// 判断FM、TM是否发生变化。
		if (cacheFmServer != ServerManager.getInstance().isCurFMServer()) {
			// Called after setNickNameMaxLength, so the refilled nickname passes through the
			// filter for the new server kind.
			setRoomIdAndNickNameText();
			cacheFmServer = !cacheFmServer;
		}

		initDefaultAddress();

		super.onResume();
		UmsAgent.onResume(this);
	}

	public void initDefaultAddress() {
		LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

		// 如果缓存里没有设置过服务器地址，则使用默认服务器地址
		if (!loginParam.setServerAddr) {
			ClientConfig config = ConfConfig.getInstance().readClientConfig();
			String[] addresses = config.lsDefServer;
			// A null or empty default list leaves the current server unchanged; otherwise the
			// first entry is used with port "1089".
			if (addresses != null && addresses.length > 0) {
				ServerManager.getInstance().setServer(addresses[0], "1089", true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		//界面生命周期跳到onStop时，取消检查更新响应
		CheckUpdateManager.cancelCheckUpdate();
		super.onStop();
	}


	private void setToolbarMenuListener() {
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if (id == R.id.tryout) {
					UmsAgent.onEvent(HstApplication.getContext(), "home_demo");
					// 设置this以下，说明通过点击离开，不是异常退出
					WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
					startTryout();
				} else if (id == R.id.setting) {
					startSettingActivity();
				}
				// true marks every item click as handled, including ids not matched above.
				return true;
			}
		});
	}

	private void setRoomIdAndNickNameText() {
		// Index 0 holds the room number and index 1 the nickname.
		String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();
		edtTxtNickname.setText(roomNumAndNickname[1]);
		edtTxtMeetingRoomNumber.setText(roomNumAndNickname[0]);
		// Moves the cursor to the end of each field after the programmatic fill.
		UiHelper.setEditTextSelectionToEnd(edtTxtMeetingRoomNumber);
		UiHelper.setEditTextSelectionToEnd(edtTxtNickname);
	}

	private void setNickNameMaxLength() {
		// setFilters replaces any earlier filter array, so switching servers swaps the limit
		// instead of adding one: 20 characters for FM, 63 otherwise.
		if (ServerManager.getInstance().isCurFMServer()) {
			edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		} else {
			edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
		}
	}

	/**
	 * 设置体验会议菜单是否显示
	 */
	private void setTryoutMenuItemVisible() {
		boolean isNeedShowTryoutMenu = false;
		if (isNeedShowTryoutMenu) {
			tryoutMenuItem.setVisible(true);
		} else {
			tryoutMenuItem.setVisible(false);
		}
	}

	private void checkUpdate() {
		CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
			@Override
			public void checkSuccess(UpdateResponse updateResponse) {
				// Only success shows UI; failure and cancel are just logged.
				showUpdateDialog(updateResponse);
			}

			@Override
			public void checkFail(CheckUpdateManager.CheckUpdateState errorCode) {
				LogUtil.i(TAG, "onCheckFail() errorCode=" + errorCode);

			}

			@Override
			public void checkCanceled() {
				LogUtil.i(TAG, "checkCanceled()");
			}

		});
	}

	private void startSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
	}

	private void startLoginByAccount() {
		Intent intent = new Intent(this, AccountLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
	}

	private void startTryout() {
		Intent intent = new Intent(this, LoadingActivity.class);
		intent.setAction("INTENT_ACTION_TRYOUT_MEETING");
		// Tryout sends no extras; LoadingActivity gets only this action string.
		startActivityForResult(intent, REQUEST_CODE_1);
		overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
	}

	private void startJoinMeeting() {
		SystemUtils.hideSoftInput(this, btnJoinMeeting);

		String roomId = edtTxtMeetingRoomNumber.getText().toString();
		String nickname = edtTxtNickname.getText().toString();
		// Empty fields return silently, with no message; the join button's enabled state normally
		// blocks this, but checkCrashLogin calls this method directly.
		if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
			return;
		}
		// 将房间号和昵称保存在本地
		LoginHelper.saveRoomNumAndNickname(roomId, nickname);
		if (!NetUtils.isNetworkAvailable()) {
			ToastUtils.shortToast(R.string.netError);
			return;
		}
		Intent intent = new Intent(this, LoadingActivity.class);
		// Long.parseLong accepts only an optional sign and decimal digits within long range, and
		// throws NumberFormatException on anything else.
		intent.putExtra("roomId", Long.parseLong(roomId));
		intent.putExtra("nickname", nickname);
		intent.setAction("INTENT_ACTION_JOIN_MEETING");
		startActivityForResult(intent, REQUEST_CODE_1);
		overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
	}

	private void showTryoutDialog() {
		if (XmlUtil.isFirstShowTryoutDialog(this)) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code is ignored.
		if (requestCode == REQUEST_CODE_1 && resultCode == ProtocolError.WPROTOCOL_RESULT_NET_ERROR) {
			// 网络不可用的错误提示
			ToastUtils.shortToast(R.string.netError);
		}
	}

	private TextWatcher editTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean canJoin = true;
			// The button is enabled only when the room number has at least 5 characters and the
			// nickname is not blank, e.g. "1234" disables it, and "12345" with nickname "  " still
			// disables it via isAllSpace.
			if (edtTxtMeetingRoomNumber.length() < 5) {
				canJoin = false;
			}
			if (edtTxtNickname.length() < 1
					|| InputUtil.isAllSpace(edtTxtNickname.getText().toString())) {
				canJoin = false;
			}
			if (canJoin) {
				btnJoinMeeting.setEnabled(true);
			} else {
				btnJoinMeeting.setEnabled(false);
			}
		}
	};

	// 当EditText获取焦点时，将光标定位到文本的最后，而不是开头
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs on both gaining and losing focus; the cast assumes the listener is set only on
			// EditText views, as in initData.
			UiHelper.setEditTextSelectionToEnd((EditText) v);
		}
	};

	private void showUpdateDialog(UpdateResponse updateResponse) {
		// The check runs in an async callback, which can arrive after the activity is closing;
		// showing a dialog then could fail for lack of a valid window. isDestroyed needs API 17 or
		// later.
		if(!isFinishing()&&!isDestroyed())
		{
			PrivateUpdateDialog updateDialog = new PrivateUpdateDialog(this, R.style.inputRoomPasswordDialog);
			updateDialog.setUpdateResponse(updateResponse);
			updateDialog.show();
		}
	}

	/**
	 * 判断上次是否异常退出，异常退出时按上次的登录方式重新进入
	 */

	private boolean checkCrashLogin() {
		LoginParam param = ConfConfig.getInstance().readLoginParam();
		// false为异常退出
		if (!param.exitNormalOnMeetingRoom) {
			// Type 1 replays account login and type 2 replays joining with the fields initData
			// just prefilled; any other type only skips the update check.
			if (param.userLoginType == 1) {
				startLoginByAccount();
			} else if (param.userLoginType == 2) {
				startJoinMeeting();
			}
			return false;
		}
		return true;
	}

	/**
	 * 启动同步后台
	 */
	private void startFSLive() {
		// Services start only on API 18 (JELLY_BEAN_MR2) through API 23 (M) inclusive.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
				|| Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			return;
		}
		try {
			startService(new Intent(this, FSLiveService.class));
			startService(new Intent(this, FakeService.class));
		} catch (Exception e) {
			// A failed service start is logged and does not stop onCreate.
			LogUtil.e(TAG, e);
		}
	}

}
