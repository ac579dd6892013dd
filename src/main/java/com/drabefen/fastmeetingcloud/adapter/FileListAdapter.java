/*
 * Renders one row per file entry taken from CustomAdapter's data list. Each row shows the display
 * name and an icon. A directory gets the folder icon and a visible arrow. Any other entry gets an
 * icon chosen by its extension and a hidden arrow. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.util.ArrayList;

public class FileListAdapter extends CustomAdapter<FileListItem> {

    private Context context;


    public FileListAdapter(Context context, ArrayList<FileListItem> docList) {
        super(docList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Otherwise the cached holder
        // avoids repeated findViewById calls.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.ivIco = (ImageView) convertView.findViewById(R.id.iv_ico);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        FileListItem fileListItem = getAdapterData().get(position);
        holder.tvName.setText(fileListItem.fileDisplayName);

        int icoResId;
        // Rows are recycled, so the arrow visibility is set in both branches. Otherwise a file row
        // could keep a folder's arrow.
        if(fileListItem.fileType == DocManager.FILE_TYPE_DIR) {
            //文件夹
            icoResId = R.drawable.file_list_folder;
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            //其他文件
            if(fileListItem.fileExName == null) {
                icoResId = R.drawable.file_list_unknown;
            } else {
                // Matching is exact and case-sensitive, with no leading dot. For example, "pdf"
                // gets the PDF icon, while "PDF" or ".pdf" falls to default and gets the unknown
                // icon.
                switch (fileListItem.fileExName) {
                    case "doc":
                    case "docx":
                        icoResId = R.drawable.file_list_doc;
                        break;
                    case "xls":
                    case "xlsx":
                        icoResId = R.drawable.file_list_xls;
                        break;
                    case "ppt":
                    case "pptx":
                        icoResId = R.drawable.file_list_ppt;
                        break;
                    case "txt":
                        icoResId = R.drawable.file_list_txt;
                        break;
                    case "pdf":
                        icoResId = R.drawable.file_list_pdf;
                        break;
                    case "jpg":
                    case "jpeg":
                    case "png":
                    case "bmp":
                    case "ico":
                    case "gif":
                    case "emf":
                        icoResId = R.drawable.file_list_picture;
                        break;
                    default:
                        icoResId = R.drawable.file_list_unknown;
                        break;
                }

            }
            // INVISIBLE rather than GONE keeps the arrow's space, so rows stay the same width.
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }
        holder.ivIco.setImageResource(icoResId);

        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private ImageView ivArrow;
        private ImageView ivIco;
    }
}
