/*
 * Binds the forget-password activity's views and click handlers. The constructor looks up each
 * required view by id, casts it and stores it in the activity's fields. It then attaches
 * debouncing click listeners to the get-code text, the back text and the submit button, all
 * forwarding to onViewClicked. Those three clickable views are also held here so that unbind can
 * later detach their listeners. unbind clears the target, every bound field and every listener,
 * and can run only once.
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

public class AccountForgetPasswordActivity_ViewBinding implements Unbinder {
  private AccountForgetPasswordActivity target;

  private View view2131297858;

  private View view2131297918;

  private View view2131296407;

  @UiThread
  public AccountForgetPasswordActivity_ViewBinding(AccountForgetPasswordActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountForgetPasswordActivity_ViewBinding(final AccountForgetPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when a view is missing or of the wrong type; the quoted text
    // names the field in that error.
    target.tbarAccountForgetPassword = Utils.findRequiredViewAsType(source, R.id.tbar_account_forget_password, "field 'tbarAccountForgetPassword'", Toolbar.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", ClearEditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", ClearEditText.class);
    // tv_get_verify_code is both a bound field and a click target. It is found once, cast for the
    // field, and kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'tvGetVerifyCode'", TextView.class);
    view2131297858 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not fire
    // onViewClicked twice.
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
    AccountForgetPasswordActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarAccountForgetPassword = null;
    target.etUsername = null;
    target.etVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.etNewPassword = null;
    target.etRepeatPassword = null;

    // Listeners are removed so the views stop holding the activity through the anonymous listener
    // classes.
    view2131297858.setOnClickListener(null);
    view2131297858 = null;
    view2131297918.setOnClickListener(null);
    view2131297918 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
  }
}
