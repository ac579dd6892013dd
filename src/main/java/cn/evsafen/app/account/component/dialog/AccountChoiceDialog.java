/*
 * Base for full-screen choice dialogs. A subclass passes its layout and the ids of its choice
 * views, and every listed view plus tv_cancel sends its clicks to the subclass's onClick.
 */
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
 * A full-screen dialog of choices: the given choice views of its layout and its tv_cancel click
 * into {@link #onClick(View)} of the subclass.
 */
public abstract class AccountChoiceDialog extends DialogFragment implements View.OnClickListener {

    private final int layout;
    private final int[] choices;

    /**
     * Package-private, so only classes in this package can call it.
     */
    AccountChoiceDialog(int layout, int... choices) {
        this.layout = layout;
        this.choices = choices;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_full);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        for (int id : choices) {
            // Each id must exist in the layout; for a missing one findViewById returns null and
            // this call throws.
            view.findViewById(id).setOnClickListener(this);
        }
        // The layout must also contain tv_cancel. Dismissing the dialog is left to the subclass's
        // onClick.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }
}
