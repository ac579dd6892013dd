/*
 * Stand-in for the JD-style address selector library (chihane.jdaddressselector), which is not
 * served. Written from the app's callers: a view that picks a path through up to `deep` levels.
 */
package chihane.jdaddressselector;

import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one tab per level (the chosen name, or "请选择") over the list of the current level. The
 * entries of level 0 are asked for when the DataProvider is set; choosing an entry asks for the
 * next level with that entry's id. The path is complete when the last level is chosen or a level
 * comes back empty; then the SelectedListener is told. A tab reopens its level.
 */
public class Selector {

    private static final int COLOR_SELECTED = 0xFFE53935;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final Context context;
    private final int deep;
    private DataProvider dataProvider;
    private SelectedListener selectedListener;
    /** Chosen entry per level. */
    private final ArrayList<ISelectAble> selected = new ArrayList<>();
    /** Entries per level; null while a level is being asked for. */
    private final List<List<ISelectAble>> levels = new ArrayList<>();
    private int currentLevel;
    private int requestSeq;

    private final LinearLayout root;
    private final LinearLayout tabs;
    private final ListView listView;
    private final ProgressBar progressBar;
    private final EntryAdapter adapter = new EntryAdapter();

    public Selector(Context context, int deep) {
        this.context = context;
        this.deep = deep;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabScroll.addView(tabs);
        root.addView(tabScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE0E0E0);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> choose(position));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getView() {
        return root;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        selected.clear();
        levels.clear();
        request(0, 0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /** The entries chosen so far, one per level from level 0. */
    public ArrayList<ISelectAble> getSelectedData() {
        return new ArrayList<>(selected);
    }

    /** Lets the list take focus (e.g. when shown in a dialog). */
    public void setListViewFocusable() {
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
    }

    private void request(final int level, long preId) {
        while (levels.size() > level) {
            levels.remove(levels.size() - 1);
        }
        levels.add(null);
        currentLevel = level;
        render();
        if (dataProvider == null) {
            return;
        }
        final int seq = ++requestSeq;
        dataProvider.provideData(level, preId, data -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                receive(seq, level, data);
            } else {
                root.post(() -> receive(seq, level, data));
            }
        });
    }

    private void receive(int seq, int level, List<ISelectAble> data) {
        if (seq != requestSeq || level >= levels.size()) {
            return;
        }
        if ((data == null || data.isEmpty()) && level > 0) {
            // No further level under the chosen entry: the path is complete.
            levels.remove(level);
            currentLevel = Math.max(0, level - 1);
            render();
            notifySelected();
            return;
        }
        levels.set(level, data == null ? new ArrayList<>() : new ArrayList<>(data));
        render();
    }

    private void choose(int position) {
        List<ISelectAble> entries = levels.get(currentLevel);
        if (entries == null) {
            return;
        }
        ISelectAble entry = entries.get(position);
        while (selected.size() > currentLevel) {
            selected.remove(selected.size() - 1);
        }
        selected.add(entry);
        if (currentLevel + 1 < deep) {
            request(currentLevel + 1, entry.getId());
        } else {
            ++requestSeq;
            render();
            notifySelected();
        }
    }

    private void notifySelected() {
        if (selectedListener != null) {
            selectedListener.onAddressSelected(getSelectedData());
        }
    }

    private void showLevel(int level) {
        ++requestSeq;
        // A level still being asked for is dropped; its tab comes back when an entry is chosen.
        while (levels.size() > level + 1 && levels.get(levels.size() - 1) == null) {
            levels.remove(levels.size() - 1);
        }
        currentLevel = level;
        render();
    }

    private void render() {
        tabs.removeAllViews();
        for (int i = 0; i < levels.size(); i++) {
            TextView tab = new TextView(context);
            tab.setText(i < selected.size() ? selected.get(i).getName() : "请选择");
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(i == currentLevel ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            final int level = i;
            tab.setOnClickListener(v -> {
                if (levels.get(level) != null) {
                    showLevel(level);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        boolean loading = currentLevel < levels.size() && levels.get(currentLevel) == null;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class EntryAdapter extends BaseAdapter {
        private List<ISelectAble> entries() {
            List<ISelectAble> entries = currentLevel < levels.size() ? levels.get(currentLevel) : null;
            return entries == null ? new ArrayList<>() : entries;
        }

        @Override
        public int getCount() {
            return entries().size();
        }

        @Override
        public Object getItem(int position) {
            return entries().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setPadding(dp(16), dp(12), dp(16), dp(12));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ISelectAble entry = entries().get(position);
            ISelectAble chosen = currentLevel < selected.size() ? selected.get(currentLevel) : null;
            boolean isChosen = chosen != null && chosen.getId() == entry.getId();
            view.setText(entry.getName());
            view.setTextColor(isChosen ? COLOR_SELECTED : COLOR_NORMAL);
            return view;
        }
    }
}
