/*
 * Lets a publish screen choose its media: up to nine pictures, or one video, or one voice clip.
 * The three buttons call choose, which records the requested kind and opens the picture selector
 * through the host activity. The host must pass its onActivityResult on to the view. The view then
 * stores the picked paths and refreshes the grid. A change of kind replaces the current selection;
 * further pictures are appended. The grid's delete buttons remove a path. When the last path goes,
 * publishType returns to 0. onBackPressed shows a reused confirm dialog. onDestroy dismisses it
 * and drops the activity.
 */
package cn.evsafen.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.enums.PublishMediaType;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.common.util.ToastManager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media part of a publish screen: up to nine pictures, or one video, or one voice clip, chosen
 * with the picture selector. publishType is the kind chosen (PublishMediaType, 0 for text only);
 * the screen sets publishDone once published. Leaving before that asks for confirmation.
 */
public class CommonPublishMediaView extends LinearLayout {

    public static final int MAX_PICTURES = 9;

    /**
     * Public so the screen can read the current kind. The kind decides how the grid draws items
     * and whether the next pick appends or replaces.
     */
    public int publishType = 0;
    public boolean publishDone = false;

    private Activity activity;
    private final List<String> paths = new ArrayList<>();
    private final MediaAdapter adapter = new MediaAdapter();
    /**
     * The kind asked for in the last choose call. It stays 0 until the first pick is started.
     */
    private int pendingType;
    /**
     * Created on the first back press and reused after that.
     */
    private CommonConfirmDialog confirmDialog;
    private CommonConfirmDialog.OnClickListener confirmDialogClickListener;

    public CommonPublishMediaView(Context context) {
        this(context, null);
    }

    public CommonPublishMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_publish_media_view, this, true);
        ExpandGridView gridView = (ExpandGridView) findViewById(R.id.gv_publish_media);
        gridView.setAdapter(adapter);
        findViewById(R.id.tv_publish_media_photo).setOnClickListener(v -> choose(PublishMediaType.PHOTO));
        findViewById(R.id.tv_publish_media_video).setOnClickListener(v -> choose(PublishMediaType.VIDEO));
        findViewById(R.id.tv_publish_media_audio).setOnClickListener(v -> choose(PublishMediaType.AUDIO));
    }

    /**
     * The activity that opens the selector and receives its result (see onActivityResult).
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called when leaving is confirmed.
     */
    public void setConfirmDialogClickListener(CommonConfirmDialog.OnClickListener listener) {
        this.confirmDialogClickListener = listener;
    }

    private void choose(int type) {
        // Without init, or after onDestroy, there is no activity to open the selector from, so the
        // tap does nothing.
        if (activity == null) {
            return;
        }
        // Blocks only adding pictures to a full set of pictures. Choosing another kind is still
        // allowed, since its result replaces the pictures.
        if (type == PublishMediaType.PHOTO && publishType == PublishMediaType.PHOTO && paths.size() >= MAX_PICTURES) {
            ToastManager.getInstance(activity).showToast(activity.getString(R.string.common_publish_media_max, MAX_PICTURES));
            return;
        }
        pendingType = type;
        // The selector's kinds are numbered as PublishMediaType: image 1, video 2, audio 3.
        int mimeType = type == PublishMediaType.PHOTO ? PictureMimeType.ofImage() : type;
        // The result returns to the activity under CHOOSE_REQUEST. The activity has to forward it
        // to onActivityResult below.
        PictureSelector.create(activity).openGallery(mimeType).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Takes the selector's result: pictures are added to those chosen, a video or voice clip
     * replaces the selection.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pendingType is 0 until choose has run, so a CHOOSE_REQUEST result that arrives before
        // any pick here is ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != Activity.RESULT_OK || pendingType == 0) {
            return;
        }
        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        // Picking nothing leaves the current selection and kind untouched.
        if (medias.isEmpty()) {
            return;
        }
        // Pictures added to pictures are appended. A new kind, or any video or voice pick, empties
        // the list first. For example, three pictures followed by a video pick leave just the
        // video.
        if (pendingType != publishType || pendingType != PublishMediaType.PHOTO) {
            paths.clear();
        }
        publishType = pendingType;
        for (LocalMedia media : medias) {
            // The cap is nine for pictures and one otherwise. With seven pictures held and five
            // picked, only the first two are added.
            if (publishType == PublishMediaType.PHOTO ? paths.size() >= MAX_PICTURES : !paths.isEmpty()) {
                break;
            }
            paths.add(media.getPath());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds new File objects in selection order on each call. No file is opened or checked.
     */
    public List<File> getSelectFileList() {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }

    private void remove(int position) {
        paths.remove(position);
        if (paths.isEmpty()) {
            // With nothing left, publishType returns to 0. Any kind can then be chosen without the
            // photo limit check.
            publishType = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks whether to give up publishing.
     */
    public void onBackPressed() {
        // Built once, so repeated back presses show the same dialog and listener.
        if (confirmDialog == null) {
            confirmDialog = new CommonConfirmDialog(getContext(), R.style.Dialog_full);
            confirmDialog.setContentText(getContext().getString(R.string.common_publish_media_quit));
            // The dialog is dismissed before the screen's listener runs.
            confirmDialog.setOnClickListener(() -> {
                confirmDialog.dismiss();
                if (confirmDialogClickListener != null) {
                    confirmDialogClickListener.onConfirm();
                }
            });
        }
        confirmDialog.show();
    }

    public void onDestroy() {
        if (confirmDialog != null) {
            // Dismissing here keeps the dialog's window from outliving the activity. The null lets
            // a later back press build a fresh one.
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // With the activity cleared, later button taps do nothing.
        activity = null;
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and inflates only when none is passed.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_publish_media, parent, false);
            }
            ImageView ivMedia = (ImageView) convertView.findViewById(R.id.iv_publish_media);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_publish_media_name);
            String path = getItem(position);
            // Pictures show their thumbnail. A video or voice clip shows the placeholder with a
            // label, since no preview is loaded for them.
            if (publishType == PublishMediaType.PHOTO) {
                tvName.setVisibility(GONE);
                ImageLoader.getInstance().loadImage(path, ivMedia, R.drawable.default_picture_square);
            } else {
                ivMedia.setImageResource(R.drawable.default_picture_square);
                tvName.setVisibility(VISIBLE);
                tvName.setText(publishType == PublishMediaType.VIDEO ? R.string.common_publish_media_video : R.string.common_publish_media_audio);
            }
            // The listener is set on every bind because recycled rows move between positions. It
            // removes the position this row shows now.
            convertView.findViewById(R.id.iv_publish_media_delete).setOnClickListener(v -> remove(position));
            return convertView;
        }
    }
}
