package cn.evsafen.app.account.component.dialog;

import android.app.Activity;
import android.view.View;

import cn.evsafen.app.R;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * Asks where a picture comes from: the camera or the album. The picker answers the activity set
 * with setActivity, in its onActivityResult under PictureConfig.CHOOSE_REQUEST; the activity
 * dismisses this dialog once the picture is uploaded.
 */
public class AccountSelectFaceDialog extends AccountChoiceDialog {

    private Activity activity;

    public AccountSelectFaceDialog() {
        super(R.layout.account_dialog_select_face, R.id.tv_take_photo, R.id.tv_select_album);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            activity = getActivity();
        }
        switch (view.getId()) {
            case R.id.tv_take_photo:
                PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.tv_select_album:
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            default:
                dismiss();
                break;
        }
    }
}
