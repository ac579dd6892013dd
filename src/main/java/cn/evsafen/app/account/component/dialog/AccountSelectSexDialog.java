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
 * Offers man or woman; the choice reaches the listener as 1 (man) or 0 (woman).
 */
public class AccountSelectSexDialog extends DialogFragment implements View.OnClickListener {

    private OnSelectSexItemClickListener listener;

    public void setOnSelectSexItemClickListener(OnSelectSexItemClickListener listener) {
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
        View view = inflater.inflate(R.layout.account_dialog_select_sex, container, false);
        view.findViewById(R.id.tv_man).setOnClickListener(this);
        view.findViewById(R.id.tv_woman).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel || listener == null) {
            dismiss();
        } else {
            listener.onSelectSexItemClick(view.getId() == R.id.tv_man ? 1 : 0);
        }
    }

    public interface OnSelectSexItemClickListener {
        void onSelectSexItemClick(int type);
    }
}
