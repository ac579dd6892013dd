/*
 * A two-choice dialog on the shared AccountChoiceDialog base, which receives the layout and the
 * man and woman views; each click becomes a numeric code for the listener.
 */
package cn.evsafen.app.account.component.dialog;

import android.view.View;

import cn.evsafen.app.R;

/**
 * Offers man or woman; the choice reaches the listener as 1 (man) or 0 (woman).
 */
public class AccountSelectSexDialog extends AccountChoiceDialog {

    private OnSelectSexItemClickListener listener;

    public AccountSelectSexDialog() {
        super(R.layout.account_dialog_select_sex, R.id.tv_man, R.id.tv_woman);
    }

    public void setOnSelectSexItemClickListener(OnSelectSexItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A cancel tap, or any tap while no listener is set, only closes the dialog. A pick does
        // not dismiss it, so it stays open unless the listener closes it.
        if (view.getId() == R.id.tv_cancel || listener == null) {
            dismiss();
        } else {
            // Every id except tv_man yields 0, not only tv_woman.
            listener.onSelectSexItemClick(view.getId() == R.id.tv_man ? 1 : 0);
        }
    }

    public interface OnSelectSexItemClickListener {
        void onSelectSexItemClick(int type);
    }
}
