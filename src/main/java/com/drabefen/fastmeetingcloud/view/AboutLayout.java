/*
 * An about-screen view that inflates its own layout, shows the app version, and offers a manual
 * update check, a service-phone call and a privacy page. Clicks route through onClick: the update
 * row runs CheckUpdateManager.checkUpdate behind a progress dialog, then opens a public or private
 * update dialog or a tip; the phone row asks for confirmation in a SureDialog before dialing. The
 * update row's clickable flag acts as a lock: it is cleared when a check starts and restored by
 * the progress dialog's dismiss listener, so only one check runs at a time. The red point mirrors
 * CheckUpdateHelper's updatable flag.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

public class AboutLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AboutLayout";

    /**
     * Used for strings and system services; showUpdateDialog casts it to Activity, so the view
     * needs an Activity context by the time an update is found.
     */
    private Context context;
    private TextView tvVersion;
    private TextView tvPhoneNumber;

    private RelativeLayout rlServicePhone;
    private RelativeLayout rlCheckUpgrade;

    private SureDialog callSureDialog;
    /**
     * Created once in initData and reused for every check; its dismiss listener is what makes the
     * update row clickable again.
     */
    private CheckUpdateProgressDialog checkUpdateDialog;
    private ImageView ivRedPoint;
    private Button btnPrivacy;
    private TextView copyrightText;

    public AboutLayout(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initData, because initData attaches listeners to the views that
     * initView binds.
     */
    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View aboutView = layoutInflater.inflate(R.layout.view_about_layout, this, true);
        rlCheckUpgrade = (RelativeLayout) aboutView.findViewById(R.id.rl_check_upgrade);
        rlServicePhone = (RelativeLayout) aboutView.findViewById(R.id.rl_service_phone);
        tvVersion = (TextView) aboutView.findViewById(R.id.tv_version);
        tvPhoneNumber = (TextView) aboutView.findViewById(R.id.tv_service_phone);
        ivRedPoint = (ImageView) aboutView.findViewById(R.id.iv_upgrade_red_point);

        copyrightText = (TextView) aboutView.findViewById(R.id.about_copyright_text);
        btnPrivacy = (Button) aboutView.findViewById(R.id.btn_privacy);
        if (!ServerManager.getInstance().isCurFMServer()) {
            btnPrivacy.setVisibility(INVISIBLE);
        }

        // 隐藏隐私控件和服务电话
        btnPrivacy.setVisibility(View.GONE);
        rlServicePhone.setVisibility(View.GONE);
        copyrightText.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        rlCheckUpgrade.setOnClickListener(this);
        rlServicePhone.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        displayAPPVersion();
        // The red point starts from the stored updatable state, before any check runs in this
        // view.
        setRedPointVisibility(CheckUpdateManager.isUpdatable());
        callSureDialog = new SureDialog(context, R.style.inputRoomPasswordDialog);
        callSureDialog.setClickListener(callSureClick);
        initCheckUpdateProgressDialog();
    }

    /**
     * Confirm action of the call dialog; the number dialed comes from the servicePhoneNumber
     * string, not from the text shown in tvPhoneNumber.
     */
    private SureDialog.ClickListener callSureClick = new SureDialog.ClickListener() {
        @Override
        public void sure(SureDialog sureDialog) {
            callServicePhone();
        }
    };

    private void initCheckUpdateProgressDialog() {
        checkUpdateDialog = new CheckUpdateProgressDialog(context);
        checkUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rlCheckUpgrade.setClickable(true);
            }
        });
        // This callback does not dismiss the dialog; it switches the message to a cancel notice
        // and asks the manager to cancel, and the later checkCanceled callback dismisses it.
        checkUpdateDialog.setOnBackPressedCallback(new CheckUpdateProgressDialog.OnBackPressedCallback() {
            @Override
            public void onBackPressed() {
                checkUpdateDialog.setMessage(context.getString(R.string.cancel_check_update_tips));
                checkUpdateDialog.setCanceling(true);
                CheckUpdateManager.cancelCheckUpdate();
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only portrait or landscape changes re-apply the privacy margin, so the dimension is read
        // again from the resources for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPrivacyBtnMarginBottom();
        }
    }

    public void setPrivacyBtnMarginBottom() {
        // The cast requires the privacy button's parent to be a LinearLayout; any other parent
        // makes it throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPrivacy.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.marginBottom);
        btnPrivacy.setLayoutParams(layoutParams);
    }

    public void setUpdateItemVisibility(int visibility) {
        rlCheckUpgrade.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_check_upgrade:
                onCheckUpdate();
                break;
            case R.id.rl_service_phone:
                callSureDialog.show();
                callSureDialog.setMessage(context.getString(R.string.callSure) +
                        ":" + tvPhoneNumber.getText().toString() + "?");
                break;
            case R.id.btn_privacy:
                UmsAgent.onEvent(context, "setting_about_privacy");
                startPrivacyActivity();
                break;
        }
    }

    private void onCheckUpdate() {
        if (rlCheckUpgrade.isClickable()) {
            rlCheckUpgrade.setClickable(false);
            checkUpdate();
        }
    }

    private void checkUpdate() {
        checkUpdateDialog.setMessage(context.getString(R.string.checkingUpdate));
        checkUpdateDialog.show();
        // Every callback dismisses the progress dialog first, and that dismissal re-enables the
        // update row through the listener set in initCheckUpdateProgressDialog.
        CheckUpdateManager.checkUpdate(
                new CheckUpdateManager.CheckUpdateCallBack() {
                    @Override
                    public void checkSuccess(UpdateResponse updateResponse) {
                        checkUpdateDialog.dismiss();
                        // A found update stores the updatable flag and lights the red point, so a
                        // later AboutLayout also starts with the point shown.
                        CheckUpdateHelper.setUpdatable(true);
                        setRedPointVisibility(true);
                        showUpdateDialog(updateResponse);
                    }

                    @Override
                    public void checkFail(CheckUpdateManager.CheckUpdateState checkUpdateState) {
                        checkUpdateDialog.dismiss();
                        switch (checkUpdateState) {
                            // Only the already-latest outcome clears the updatable flag and the
                            // red point; every other failure leaves them as they are and only
                            // reports that the check failed.
                            case LOCAL_VERSION_LATEST:
                                showTipDialog(context.getString(R.string.noNeedUpdate));
                                setRedPointVisibility(false);
                                CheckUpdateHelper.setUpdatable(false);
                                break;
                            default:
                                showTipDialog(context.getString(R.string.checkUpdateFail));
                                break;
                        }
                    }

                    @Override
                    public void checkCanceled() {
                        checkUpdateDialog.dismiss();
                    }
                }
        );
    }

    private void callServicePhone() {
        // Dialing goes ahead only when the SIM state is READY; absent, locked or unknown states
        // show the SIM error toast instead.
        if (TelephonyManager.SIM_STATE_READY != getSIMStatus()) {
            ToastUtils.shortToast(context.getString(R.string.simError));
        } else {
            String phoneNumber = this.context.getString(R.string.servicePhoneNumber);
            UiHelper.turnToPhone(context, phoneNumber);
        }
    }

    /**
     * Opens the privacy page in whichever app handles ACTION_VIEW for it; if no app can,
     * ActivityNotFoundException is caught, logged and reported with a no-browser toast.
     */
    private void startPrivacyActivity() {
        try {
            Uri uri = Uri.parse("http://www.vendor.example/Privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    private int getSIMStatus() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState();
    }

    private void displayAPPVersion() {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A null or empty versionName leaves the label's layout text; otherwise versionName
            // "2.3.1" shows as "V2.3.1".
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                tvVersion.setText("V" + packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps its layout text and the error is only
            // printed.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void setRedPointVisibility(boolean isShow) {
        // 设置红点
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        ivRedPoint.setVisibility(visibility);
    }


    private void showUpdateDialog(UpdateResponse updateResponse) {
        // The public dialog is used for the FM server or for any server that is not an old private
        // one; only an old private server that is not the FM server gets the private dialog.
        if (ServerManager.getInstance().isCurFMServer() || !GlobalData.isOldPrivateServer()) {
            PublicUpdateDialog publicUpdateDialog = new PublicUpdateDialog((Activity) context, R.style.inputRoomPasswordDialog);
            publicUpdateDialog.setUpdateResponse(updateResponse);
            publicUpdateDialog.show();
        } else {
            PrivateUpdateDialog privateUpdateDialog = new PrivateUpdateDialog((Activity) context, R.style.inputRoomPasswordDialog);
            privateUpdateDialog.setUpdateResponse(updateResponse);
            privateUpdateDialog.show();
        }

    }

    private void showTipDialog(String strMsg) {
        // A null message becomes an empty tip instead of reaching setText as null.
        String message = strMsg == null ? "" : strMsg;
        final Dialog dialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(view);
        dialog.show();
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        tvTip.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
