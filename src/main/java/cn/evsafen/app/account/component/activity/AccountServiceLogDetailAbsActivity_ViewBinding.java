/*
 * Connects an AccountServiceLogDetailAbsActivity to its layout. The constructor looks up the
 * refresh layout and the list, stores them in the activity's fields, and attaches a debounced
 * click handler to the back view. unbind clears those fields and the handler, and a second call
 * throws IllegalStateException.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

import com.caijia.refreshlayout.RefreshLayout;

/**
 * Binds the fields and the back click shared by the service log detail screens; the screens'
 * own bindings extend it. unbind() releases them.
 */
public class AccountServiceLogDetailAbsActivity_ViewBinding implements Unbinder {
  private AccountServiceLogDetailAbsActivity target;

  /**
   * Keeps the back view so unbind can remove its listener.
   */
  private View view2131297918;

  @UiThread
  public AccountServiceLogDetailAbsActivity_ViewBinding(final AccountServiceLogDetailAbsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the field in its message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    view2131297918 = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap calls
    // onViewClicked once.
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
    AccountServiceLogDetailAbsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call fail the check above.
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;

    view2131297918.setOnClickListener(null);
    view2131297918 = null;
  }
}
