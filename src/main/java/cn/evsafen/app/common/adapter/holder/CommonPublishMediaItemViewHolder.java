/*
 * An abstract base holder for a published-post row that can show text, a cover image, an image
 * grid, a video box and an audio box. The constructor binds the annotated fields to views in the
 * given item view. Subclasses fill these views. The context is not taken from the constructor: it
 * stays null until setContext is called.
 */
package cn.evsafen.app.common.adapter.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.ExpandGridView;

public abstract class CommonPublishMediaItemViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;
    @BindView(R.id.btn_play)
    public Button btnPlay;
    @Nullable
    @BindView(R.id.iv_avatar)
    public ImageView ivAvatar;
    @BindView(R.id.tv_content)
    public TextView tvContent;

    @BindView(R.id.iv_cover)
    public ImageView ivCover;

    @Nullable
    @BindView(R.id.tv_username)
    public TextView tvUsername;

    @BindView(R.id.expandGridView)
    public ExpandGridView expandGridView;
    @BindView(R.id.fl_video_box)
    public FrameLayout flVideoBox;

    @Nullable
    @BindView(R.id.tv_address)
    public TextView tvAddress;

    @BindView(R.id.rl_audio_box)
    public LinearLayout rlAudioBox;
    @BindView(R.id.fl_voice)
    public FrameLayout flVoice;
    @BindView(R.id.iv_voice_anim)
    public ImageView ivVoiceAnim;

    public CommonPublishMediaItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Stores the context for subclasses to use; it is not read anywhere in this base class.
     */
    public void setContext(Context context) {
        mContext = context;
    }
}
