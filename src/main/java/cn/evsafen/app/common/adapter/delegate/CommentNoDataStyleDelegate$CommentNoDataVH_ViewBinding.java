/*
 * Binds the note TextView into CommentNoDataVH for ButterKnife. The constructor looks up and
 * assigns the view. unbind clears the field and may run only once.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class CommentNoDataStyleDelegate$CommentNoDataVH_ViewBinding implements Unbinder {
  private CommentNoDataStyleDelegate.CommentNoDataVH target;

  @UiThread
  public CommentNoDataStyleDelegate$CommentNoDataVH_ViewBinding(CommentNoDataStyleDelegate.CommentNoDataVH target,
      View source) {
    this.target = target;

    // Throws if tv_note is missing or is not a TextView. The quoted field name goes into that
    // error message.
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentNoDataStyleDelegate.CommentNoDataVH target = this.target;
    // A second unbind fails here, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNote = null;
  }
}
