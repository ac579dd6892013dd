/*
 * Performs the view lookups and the click wiring declared by the annotations on
 * AccountUserSearchActivity, and undoes them in unbind. The top bar and the keyword field are
 * assigned straight into the activity's fields, and the back label's clicks are routed to
 * onViewClicked.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.ClearEditText;

public class AccountUserSearchActivity_ViewBinding implements Unbinder {
    private AccountUserSearchActivity target;

    private View tvNavBack;

    @UiThread
    public AccountUserSearchActivity_ViewBinding(AccountUserSearchActivity target) {
        // Searches from the window's decor view, so every view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountUserSearchActivity_ViewBinding(final AccountUserSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field in its message, when the id is missing
        // or the view has a different type.
        target.llAccountUserSearchTopBar = Utils.findRequiredViewAsType(
                source, R.id.ll_account_user_search_top_bar, "field 'llAccountUserSearchTopBar'", LinearLayout.class
        );
        target.etSearchKeywordInput = Utils.findRequiredViewAsType(
                source, R.id.et_search_keyword_input, "field 'etSearchKeywordInput'", ClearEditText.class
        );
        view = Utils.findRequiredView(
                source, R.id.tv_nav_back, "method 'onViewClicked'"
        );
        tvNavBack = view;
        // The debouncing listener drops a second tap that arrives before the next frame, so rapid
        // taps do not call finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AccountUserSearchActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llAccountUserSearchTopBar = null;
        target.etSearchKeywordInput = null;

        // Removing the listener keeps the back view from still holding a reference to the
        // activity.
        this.tvNavBack.setOnClickListener(null);
        this.tvNavBack = null;
    }
}
