package cn.evsafen.app.account.component.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evsafen.app.R;

/**
 * Asks which kind of information to collect; the chosen category id (1, 3, 4, 5 or 6, as on the
 * information collection screen) reaches the listener.
 */
public class InfoCollectCatSelectDialog extends DialogFragment implements View.OnClickListener {

    private static final int[] CAT_VIEWS = {R.id.tv_info_collect_cat1, R.id.tv_info_collect_cat3,
            R.id.tv_info_collect_cat4, R.id.tv_info_collect_cat5, R.id.tv_info_collect_cat6};
    private static final int[] CAT_IDS = {1, 3, 4, 5, 6};

    private OnSelectItemClickListener listener;

    public void setOnSelectItemClickListener(OnSelectItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_full);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_dialog_info_collect_cat, container, false);
        for (int id : CAT_VIEWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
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
