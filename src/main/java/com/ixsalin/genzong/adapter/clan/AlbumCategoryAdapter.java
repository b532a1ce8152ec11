/*
 * Lists album categories by name. When admin is 1, a leading create-album cell comes first.
 * getCount and getView both apply the same one-cell shift, so if one changes the other must change
 * with it.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.AlbumCategoryBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

/**
 * 相册分类网格 Adapter. With admin == 1 cell 0 is the "创建相册" cell and the albums follow it,
 * so cell n shows list item n - 1 (getItem still indexes the list itself).
 */
public class AlbumCategoryAdapter<T> extends CommonBaseAdapter<T> {
    /**
     * Only the value 1 adds the create cell; any other value lists the categories alone.
     */
    private int admin;

    public AlbumCategoryAdapter(Activity context, List<T> list, int admin) {
        super(context, list);
        this.admin = admin;
    }

    @Override
    public int getCount() {
        // For example, 3 albums with admin 1 give 4 cells, and cells 1 to 3 show list items 0 to
        // 2.
        return admin == 1 ? itemList.size() + 1 : itemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_category, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Cell 0 is handled first, so the shift below never reaches index -1.
        if (admin == 1 && position == 0) {
            holder.albumCategoryNameText.setText("+ 创建相册");
        } else {
            // The item is cast to AlbumCategoryBean, so T must actually be that type.
            AlbumCategoryBean model = (AlbumCategoryBean) itemList.get(admin == 1 ? position - 1 : position);
            holder.albumCategoryNameText.setText(model.getAlbums_name());
        }
        return convertView;
    }

    protected class ViewHolder {
        private TextView albumCategoryNameText;

        public ViewHolder(View view) {
            albumCategoryNameText = (TextView) view.findViewById(R.id.album_category_name_text);
        }
    }
}
