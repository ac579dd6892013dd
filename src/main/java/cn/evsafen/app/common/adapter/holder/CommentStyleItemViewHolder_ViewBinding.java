/*
 * Links the view fields of CommentStyleItemViewHolder to the views in its item layout and later
 * clears them. The constructor looks up each view by id and casts it to the field's type. unbind
 * drops the holder and each of its view references, and it may be called only once.
 */
package cn.evsafen.app.common.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class CommentStyleItemViewHolder_ViewBinding implements Unbinder {
    private CommentStyleItemViewHolder target;

    @UiThread
    public CommentStyleItemViewHolder_ViewBinding(CommentStyleItemViewHolder target, View source) {
        this.target = target;

        // All seven views are required. If a view with the id is missing or has the wrong type,
        // ButterKnife's Utils throws an IllegalStateException that names the field.
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircularImageView.class);
        target.llCommentContent = Utils.findRequiredViewAsType(source, R.id.ll_comment_content, "field 'llCommentContent'", LinearLayout.class);
        target.tvUserNickName = Utils.findRequiredViewAsType(source, R.id.tv_user_nick_name, "field 'tvUserNickName'", TextView.class);
        target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
        target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
        target.rlCommentBox = Utils.findRequiredViewAsType(source, R.id.rl_comment_box, "field 'rlCommentBox'", RelativeLayout.class);
        target.llCommentBox = Utils.findRequiredViewAsType(source, R.id.ll_comment_box, "field 'llCommentBox'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the holder into a local and then nulling the field makes a second unbind call
        // throw rather than repeat the clearing.
        CommentStyleItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field drops the holder's references to the views.
        target.ivUserAvatar = null;
        target.llCommentContent = null;
        target.tvUserNickName = null;
        target.tvCommentTime = null;
        target.tvCommentContent = null;
        target.rlCommentBox = null;
        target.llCommentBox = null;
    }
}
