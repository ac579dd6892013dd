/*
 * Looks up the progress bar with id pbar_clear under the given root, stores it in the dialog's
 * field, and clears that field again on unbind.
 */
package cn.evsafen.app.account.component.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.RoundSimpleProgressBar;

public class AccountClearCacheDialog_ViewBinding implements Unbinder {
    private AccountClearCacheDialog target;

    @UiThread
    public AccountClearCacheDialog_ViewBinding(AccountClearCacheDialog target, View source) {
        this.target = target;

        target.pBarClear = Utils.findRequiredViewAsType(
                source, R.id.pbar_clear, "field 'pBarClear'", RoundSimpleProgressBar.class
        );
    }

    @CallSuper
    @Override
    public void unbind() {
        AccountClearCacheDialog target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pBarClear = null;
    }
}
