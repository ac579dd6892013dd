/*
 * Confirmation dialog for applying to be main speaker, or for giving up a pending application.
 * While showing it listens to UserModel user-state changes and closes itself once the local user's
 * main-speaker change is done; the listener is added in show and removed in dismiss, which keeps
 * registration paired with visibility. The right button closes the dialog and sends the request
 * unless the local user is only a listener.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;

public class ApplyMainDialog extends StandardDialog implements StandardDialog.IButtonClickListener {
    MainSpeakerListener mainSpeakerListener = new MainSpeakerListener();

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    public void onLeftButtonClick(View view) {
        dismiss();
    }

    @Override
    public void onRightButtonClick(View view) {
        // dismiss runs first, so the state listener is removed before the request is sent.
        dismiss();
        applyMainSpeaker();
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgTextView.setText(getContext().getString(R.string.applyMainSpeaker));
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(this);
    }

    @Override
    public void show() {
        // Runs before super.show so that a pending application already shows the give-up text and
        // red button when the dialog appears.
        changeViewOfWaitMainSpeaker();
        UserModel.getInstance().addUserStateChangedListener(mainSpeakerListener);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateChangedListener(mainSpeakerListener);
    }

    private void changeViewOfWaitMainSpeaker() {
        if (isAttachedActivityRunning()) {
            BaseUser local = UserModel.getInstance().getLocalUser();
            if (local.isMainSpeakerWait()) {
                msgTextView.setText(context.getString(R.string.giveUpSpeakerTip));
                rightButton.setText(context.getString(R.string.giveUpApply));
                rightButton.setTextColor(context.getResources().getColor(R.color.textColorRedLight));
            }
        }
    }

    private void applyMainSpeaker() {
        if (isAttachedActivityRunning()) {
            BaseUser local = UserModel.getInstance().getLocalUser();
            if (local.isListener()) {
                ToastUtils.shortToast(R.string.listnerNotSpeaker);
            } else {
                UserModel.getInstance().requestOrGiveUpLocalMainSpeaker();
            }
        }
    }

    class MainSpeakerListener extends UserModel.SimpleUserStateChangedListener {
        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            super.onUserMainSpeakerChanged(user);
            if (user.isMainSpeakerDone() && user.isLocalUser() && isShowing()) {
                dismiss();
            }
        }

    }
}
