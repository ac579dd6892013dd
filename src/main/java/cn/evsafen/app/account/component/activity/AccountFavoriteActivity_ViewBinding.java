/*
 * Binds the views and click handlers that AccountFavoriteActivity declares with annotations, and
 * releases them again. The constructor looks each id up in the source view and assigns the
 * toolbar, tab layouts and tab labels to the activity's fields. It also attaches a debouncing
 * click listener to both tab layouts and the back button, each forwarding to onViewClicked. unbind
 * works once after construction: it nulls the fields, detaches the three listeners and throws on a
 * second call.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class AccountFavoriteActivity_ViewBinding implements Unbinder {
  private AccountFavoriteActivity target;

  /**
   * Kept so unbind can detach the click listener from the knowhow tab layout.
   */
  private View view2131297114;

  /**
   * Kept so unbind can detach the click listener from the question tab layout.
   */
  private View view2131297116;

  /**
   * Kept so unbind can detach the click listener from the back button, which has no field of its
   * own in the activity.
   */
  private View view2131297918;

  @UiThread
  public AccountFavoriteActivity_ViewBinding(AccountFavoriteActivity target) {
    // Without an explicit source, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountFavoriteActivity_ViewBinding(final AccountFavoriteActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.tbarAccountFavorite = Utils.findRequiredViewAsType(source, R.id.tbar_account_favorite, "field 'tbarAccountFavorite'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_data_type_knowhow, "field 'llDataTypeKnowhow' and method 'onViewClicked'");
    target.llDataTypeKnowhow = Utils.castView(view, R.id.ll_data_type_knowhow, "field 'llDataTypeKnowhow'", LinearLayout.class);
    view2131297114 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDataTypeKnowhow = Utils.findRequiredViewAsType(source, R.id.tv_data_type_knowhow, "field 'tvDataTypeKnowhow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_data_type_question, "field 'llDataTypeQuestion' and method 'onViewClicked'");
    target.llDataTypeQuestion = Utils.castView(view, R.id.ll_data_type_question, "field 'llDataTypeQuestion'", LinearLayout.class);
    view2131297116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDataTypeQuestion = Utils.findRequiredViewAsType(source, R.id.tv_data_type_question, "field 'tvDataTypeQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    view2131297918 = view;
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
    AccountFavoriteActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind fails at once
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarAccountFavorite = null;
    target.llDataTypeKnowhow = null;
    target.tvDataTypeKnowhow = null;
    target.llDataTypeQuestion = null;
    target.tvDataTypeQuestion = null;

    view2131297114.setOnClickListener(null);
    view2131297114 = null;
    view2131297116.setOnClickListener(null);
    view2131297116 = null;
    view2131297918.setOnClickListener(null);
    view2131297918 = null;
  }
}
