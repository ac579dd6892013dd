/*
 * Binds the type-2 know-how row holder for ButterKnife by looking up five views by id: title,
 * category, source, time and a single thumbnail. unbind() clears them, and it can run only once.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class KnowhowItem2Delegate$KnowhowItemViewHolder_ViewBinding implements Unbinder {
  private KnowhowItem2Delegate.KnowhowItemViewHolder target;

  @UiThread
  public KnowhowItem2Delegate$KnowhowItemViewHolder_ViewBinding(
      KnowhowItem2Delegate.KnowhowItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the inflated layout lacks that id or it has the
    // wrong type.
    target.tvKonwTitle = Utils.findRequiredViewAsType(source, R.id.tv_konw_title, "field 'tvKonwTitle'", TextView.class);
    target.tvCatname = Utils.findRequiredViewAsType(source, R.id.tv_catname, "field 'tvCatname'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowhowItem2Delegate.KnowhowItemViewHolder target = this.target;
    // Guards against a second unbind, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder stop referencing views it no longer owns.
    target.tvKonwTitle = null;
    target.tvCatname = null;
    target.tvFrom = null;
    target.tvDatetime = null;
    target.ivThumb = null;
  }
}
