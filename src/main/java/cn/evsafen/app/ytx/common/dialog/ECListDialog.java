package cn.evsafen.app.ytx.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选项列表框, 可带标题: 点击一项后关闭, 并把该项的序号交给监听者.
 */
public class ECListDialog extends Dialog {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(Dialog d, int position);
    }

    private final TextView mTitle;
    private OnDialogItemClickListener mListener;

    public ECListDialog(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        mTitle.setPadding(padding, padding, padding, padding);
        mTitle.setTextSize(17);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onDialogItemClick(ECListDialog.this, position);
                }
            }
        });
        root.addView(listView);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        this.mListener = listener;
    }
}
