/*
 * Binds the expert detail screen's toolbar to its field, on top of the parent's bindings, and
 * clears it again on unbind. The one-argument constructor looks views up in the window's decor
 * view. unbind may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class AccountExpertServiceLogDetailActivity_ViewBinding extends AccountServiceLogDetailAbsActivity_ViewBinding {
  private AccountExpertServiceLogDetailActivity target;

  @UiThread
  public AccountExpertServiceLogDetailActivity_ViewBinding(AccountExpertServiceLogDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountExpertServiceLogDetailActivity_ViewBinding(AccountExpertServiceLogDetailActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // ButterKnife throws if this view is missing or of another type; the quoted text names the
    // field in that error.
    target.tbarAccountServiceLogDetail = Utils.findRequiredViewAsType(source, R.id.tbar_account_service_log_detail, "field 'tbarAccountServiceLogDetail'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AccountExpertServiceLogDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarAccountServiceLogDetail = null;

    // This class's field is cleared before the parent's unbind runs for its own fields.
    super.unbind();
  }
}
