/*
 * Shows a registration prompt whose text picks out the "use meeting number" phrase in the
 * textColorBlueLight colour. Its single button closes the dialog and opens the registration screen
 * with a custom transition.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RegisterActivity;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;

/**
 * @描述： 注册提示Dialog
 */
public class RegisterTipDialog extends Dialog implements View.OnClickListener {
  private static final String TAG = "RegisterTipDialog";
  /**注册并加入会议*/
  private Button btnRegister;
  /**内容显示**/
  private TextView tvContent;

  /**
   * Supplies the strings and resources, and starts the registration screen.
   */
  private Activity activity;

  public RegisterTipDialog(Activity context, int theme) {
    super(context, theme);
    activity = context;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_register_tip);
    initView();
    initData();
  }

  private void initView() {
    btnRegister = (Button) findViewById(R.id.btn_register_continue);
    tvContent = (TextView) findViewById(R.id.tv_content);
  }

  private void initData() {
    btnRegister.setOnClickListener(this);
    setContentText();
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_register_continue:
        // Closes the dialog first, then starts the registration activity from the owning activity.
        dismiss();
        startRegisterActivity();
        break;
      default:
        break;
    }
  }

  /**
   * 设置提示内容，并为其中“使用会议号”部分设置颜色
   */
  private void setContentText() {
    try {
      String content = activity.getString(R.string.registerDialogContent);
      // Falls back to the application context when the activity returns an empty string.
      if (TextUtils.isEmpty(content)) {
        content = HstApplication.getContext().getString(R.string.registerDialogContent);
      }
      String tempStr = activity.getString(R.string.useMeetingNumber);
      // The span covers the first occurrence of the phrase: at index 5 with length 4 it colours
      // characters 5 to 8, with end 9 exclusive.
      int start = content.indexOf(tempStr);
      int end = start + tempStr.length();
      SpannableString span = new SpannableString(content);
      int color = activity.getResources().getColor(R.color.textColorBlueLight);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
      // If the phrase is absent, start is -1 and setSpan throws; the catch logs this and the text
      // view is not set.
      span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvContent.setText(span);
    } catch (Exception e) {
      LogUtil.e(TAG, "", e);
    }
  }

  /**
   * 注册页面
   */
  private void startRegisterActivity() {
    Intent intentregister = new Intent(activity, RegisterActivity.class);
    activity.startActivity(intentregister);
    // Runs right after startActivity so the enter and exit animations apply to this transition.
    activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
  }
}
