/*
 * A category picker on AccountChoiceDialog that hands its five views to the base class. It maps a
 * click to a category id by the view's position in a parallel array.
 */
package cn.evsafen.app.account.component.dialog;

import android.view.View;

import cn.evsafen.app.R;

/**
 * Asks which kind of information to collect; the chosen category id (1, 3, 4, 5 or 6, as on the
 * information collection screen) reaches the listener.
 */
public class InfoCollectCatSelectDialog extends AccountChoiceDialog {

    /**
     * CAT_VIEWS and CAT_IDS are parallel, so entry i of one matches entry i of the other. Change
     * both together; no view maps to 2.
     */
    private static final int[] CAT_VIEWS = {R.id.tv_info_collect_cat1, R.id.tv_info_collect_cat3,
            R.id.tv_info_collect_cat4, R.id.tv_info_collect_cat5, R.id.tv_info_collect_cat6};
    private static final int[] CAT_IDS = {1, 3, 4, 5, 6};

    private OnSelectItemClickListener listener;

    public InfoCollectCatSelectDialog() {
        super(R.layout.account_dialog_info_collect_cat, CAT_VIEWS);
    }

    public void setOnSelectItemClickListener(OnSelectItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A matched view with a listener reports CAT_IDS[i] and leaves the dialog open. For
        // example, tv_info_collect_cat4 at index 2 reports 4. Any other click falls through to
        // dismiss.
        for (int i = 0; i < CAT_VIEWS.length; i++) {
            if (view.getId() == CAT_VIEWS[i] && listener != null) {
                listener.onSelectItemClick(CAT_IDS[i]);
                return;
            }
        }
        dismiss();
    }

    public interface OnSelectItemClickListener {
        void onSelectItemClick(int clickType);
    }
}
