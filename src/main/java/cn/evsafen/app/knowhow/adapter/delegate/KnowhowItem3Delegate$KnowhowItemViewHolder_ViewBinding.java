/*
 * Binds the four TextView fields of KnowhowItem3Delegate's view holder to views found by id in the
 * inflated row, and releases them again. The constructor fills every field at once. unbind clears
 * them and may be called only once for each binding.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class KnowhowItem3Delegate$KnowhowItemViewHolder_ViewBinding implements Unbinder {
  private KnowhowItem3Delegate.KnowhowItemViewHolder target;

  @UiThread
  public KnowhowItem3Delegate$KnowhowItemViewHolder_ViewBinding(
      KnowhowItem3Delegate.KnowhowItemViewHolder target, View source) {
    this.target = target;

    // This lookup is required: if the layout lacks this id, or the view is not a TextView, the
    // call fails and the quoted field name goes into that error.
    target.tvKonwTitle = Utils.findRequiredViewAsType(source, R.id.tv_konw_title, "field 'tvKonwTitle'", TextView.class);
    target.tvCatname = Utils.findRequiredViewAsType(source, R.id.tv_catname, "field 'tvCatname'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowhowItem3Delegate.KnowhowItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKonwTitle = null;
    target.tvCatname = null;
    target.tvFrom = null;
    target.tvDatetime = null;
  }
}
