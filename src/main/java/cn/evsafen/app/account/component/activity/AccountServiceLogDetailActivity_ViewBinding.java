/*
 * Binds the toolbar field of AccountServiceLogDetailActivity, on top of what the parent binding
 * class does. The one-argument constructor uses the window's decor view as the root for view
 * lookups. unbind clears the toolbar field, then hands over to the parent, and throws if it is
 * called a second time.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class AccountServiceLogDetailActivity_ViewBinding extends AccountServiceLogDetailAbsActivity_ViewBinding {
    private AccountServiceLogDetailActivity target;

    @UiThread
    public AccountServiceLogDetailActivity_ViewBinding(AccountServiceLogDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountServiceLogDetailActivity_ViewBinding(AccountServiceLogDetailActivity target, View source) {
        // The parent binding constructor runs first, before this class binds its own field.
        super(target, source);

        this.target = target;

        // Finds the view with this id under source and casts it to Toolbar. The quoted field
        // description is used in the error raised when the view is absent.
        target.tbarAccountServiceLogDetail = Utils.findRequiredViewAsType(source, R.id.tbar_account_service_log_detail, "field 'tbarAccountServiceLogDetail'", Toolbar.class);
    }

    @Override
    public void unbind() {
        AccountServiceLogDetailActivity target = this.target;
        // target is nulled on the first unbind, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbarAccountServiceLogDetail = null;

        // The parent clears its fields after this class has cleared the toolbar.
        super.unbind();
    }
}
