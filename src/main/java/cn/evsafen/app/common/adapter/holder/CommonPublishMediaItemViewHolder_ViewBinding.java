/*
 * Fills the view fields of CommonPublishMediaItemViewHolder from the item view and clears them on
 * unbind. Most views are required and throw if absent. The three views marked @Nullable are looked
 * up as optional, so the same holder can serve layouts that leave them out. unbind clears the
 * holder and every view field, and works only once per binding.
 */
package cn.evsafen.app.common.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.ExpandGridView;

public class CommonPublishMediaItemViewHolder_ViewBinding implements Unbinder {
    private CommonPublishMediaItemViewHolder target;

    @UiThread
    public CommonPublishMediaItemViewHolder_ViewBinding(CommonPublishMediaItemViewHolder target, View source) {
        this.target = target;

        // Required lookups throw an IllegalStateException that names the field when the id is
        // missing or the view has another type. So a layout for this holder must contain the
        // cover, content, grid, video, play, audio, voice and voice animation views.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        // Optional lookups give null when the id is absent, which matches the @Nullable fields for
        // the username, avatar and address.
        target.tvUsername = Utils.findOptionalViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        target.ivAvatar = Utils.findOptionalViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvAddress = Utils.findOptionalViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.expandGridView = Utils.findRequiredViewAsType(source, R.id.expandGridView, "field 'expandGridView'", ExpandGridView.class);
        target.flVideoBox = Utils.findRequiredViewAsType(source, R.id.fl_video_box, "field 'flVideoBox'", FrameLayout.class);
        target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", Button.class);
        target.rlAudioBox = Utils.findRequiredViewAsType(source, R.id.rl_audio_box, "field 'rlAudioBox'", LinearLayout.class);
        target.flVoice = Utils.findRequiredViewAsType(source, R.id.fl_voice, "field 'flVoice'", FrameLayout.class);
        target.ivVoiceAnim = Utils.findRequiredViewAsType(source, R.id.iv_voice_anim, "field 'ivVoiceAnim'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The binding is cleared first, so a second unbind throws IllegalStateException rather
        // than clearing the fields again.
        CommonPublishMediaItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every view field is set to null, the optional ones too, so the holder no longer points
        // at views from the layout it was bound to.
        target.ivCover = null;
        target.tvUsername = null;
        target.ivAvatar = null;
        target.tvAddress = null;
        target.tvContent = null;
        target.expandGridView = null;
        target.flVideoBox = null;
        target.btnPlay = null;
        target.rlAudioBox = null;
        target.flVoice = null;
        target.ivVoiceAnim = null;
    }
}
