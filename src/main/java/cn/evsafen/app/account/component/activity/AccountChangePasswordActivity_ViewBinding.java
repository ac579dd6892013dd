/*
 * Connects the views of AccountChangePasswordActivity to its fields and routes clicks to
 * onViewClicked. The constructor looks up each view by id in the source view. Three clickable
 * views, the get-code text, back and submit, get DebouncingOnClickListener wrappers that pass on
 * the clicked view, so onViewClicked tells them apart by id. Those three views are kept in fields
 * so that unbind can remove their listeners and clear every bound field.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.ClearEditText;

public class AccountChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AccountChangePasswordActivity target;

  private View view2131297858;

  private View view2131296407;

  private View view2131297918;

  @UiThread
  public AccountChangePasswordActivity_ViewBinding(AccountChangePasswordActivity target) {
    // Binding to an activity uses its window decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountChangePasswordActivity_ViewBinding(final AccountChangePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.tbarAccountChangePassword = Utils.findRequiredViewAsType(source, R.id.tbar_account_change_password, "field 'tbarAccountChangePassword'", Toolbar.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", ClearEditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", ClearEditText.class);
    // This view is both a bound field and a click target, so it is found once and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'", TextView.class);
    view2131297858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", ClearEditText.class);
    target.etRepeatPassword = Utils.findRequiredViewAsType(source, R.id.et_repeat_password, "field 'etRepeatPassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    view2131297918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountChangePasswordActivity target = this.target;
    // A second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarAccountChangePassword = null;
    target.etUsername = null;
    target.etVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.etNewPassword = null;
    target.etRepeatPassword = null;

    // Listeners are detached so the views no longer call into the activity after unbinding.
    view2131297858.setOnClickListener(null);
    view2131297858 = null;
    view2131297918.setOnClickListener(null);
    view2131297918 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
  }
}
