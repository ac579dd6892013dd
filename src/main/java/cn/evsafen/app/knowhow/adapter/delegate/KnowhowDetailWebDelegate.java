/*
 * Binds a KnowhowDetail row: the article's title, a source-and-time line, and its HTML body in a
 * web view. The last loaded body string is kept in the web view's tag. That way, rebinding the
 * same row whenever the adapter refreshes skips reloading the page.
 */
package cn.evsafen.app.knowhow.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.NfbWebView;
import cn.evsafen.app.knowhow.model.Knowhow;
import cn.evsafen.app.knowhow.model.KnowhowDetail;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * Row 0 of the knowhow detail screen: the article's title, source and time, and its HTML
 * content in an NfbWebView (loaded again only when the content changes).
 */
public class KnowhowDetailWebDelegate extends ItemViewDelegate<KnowhowDetail, KnowhowDetailWebDelegate.WebVH> {

    @Override
    public WebVH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new WebVH(inflater.inflate(R.layout.knowhow_item_detail_web, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> items, KnowhowDetail item, RecyclerView.Adapter adapter, WebVH holder, int position) {
        // getDetail is used without a check, so the KnowhowDetail must carry an article before it
        // is bound.
        Knowhow knowhow = item.getDetail();
        holder.tvTitle.setText(knowhow.getTitle());
        // A null source or time becomes an empty string. For example, a null source with time T
        // gives two spaces followed by T.
        holder.tvFrom.setText(String.format("%s  %s", knowhow.getFrom() != null ? knowhow.getFrom() : "",
                knowhow.getCreateTime() != null ? knowhow.getCreateTime() : ""));
        // Null content is treated as an empty page, so the tag comparison below never sees null.
        String content = knowhow.getContent() != null ? knowhow.getContent() : "";
        // The tag holds the last loaded content. Equal content means the page already shows it, so
        // the web view is not reloaded on every bind.
        if (!content.equals(holder.wvContent.getTag())) {
            holder.wvContent.setTag(content);
            // Loads the string itself rather than a URL, as text/html encoded in utf-8, with no
            // base URL and no history URL.
            holder.wvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof KnowhowDetail;
    }

    static class WebVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_knowhow_title)
        TextView tvTitle;
        @BindView(R.id.tv_knowhow_from)
        TextView tvFrom;
        @BindView(R.id.wv_knowhow_content)
        NfbWebView wvContent;

        WebVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
