/*
 * Shows album photos in a grid and tracks which ones are checked while editing. isEdit and
 * mSelectedImage are shared by setEdit and every bind: setEdit clears the selection and redraws
 * the grid, and initializeViews restores each check box from mSelectedImage, so a recycled cell
 * never shows another photo's state. Each click updates the list, then passes that same list
 * object to OnPhotoSelectedListener.photoClick.
 */
package com.ixsalin.genzong.adapter.clan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.AlbumBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册照片网格 Adapter. In edit mode every cell shows a check box; the checked photos are kept as
 * "id," entries, so the caller can join them into one comma-separated id string.
 */
public class AlbumAdapter extends CommonBaseAdapter<AlbumBean> {
    private boolean isEdit = false;
    /**
     * Holds one "id," key per checked photo. For example, checking photos 7 and 12 gives ["7,",
     * "12,"], and joining the entries yields "7,12,". getmSelectedImage returns this same list
     * object, so changes made through it change the adapter's selection.
     */
    private List<String> mSelectedImage = new ArrayList<>();
    private OnPhotoSelectedListener mOnPhotoSelectedListener;

    public AlbumAdapter(Activity context, List<AlbumBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Reads itemList directly rather than through getItem; position must lie within the list.
        initializeViews(itemList.get(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(AlbumBean model, final ViewHolder holder) {
        ImageUtil.display(holder.albumImg, AppNetConfig.BASE_URL + model.getImg_url());
        // The trailing comma is part of the key, so add, contains and remove all use the same
        // form.
        final String selectId = model.getId() + ",";
        if (isEdit) {
            holder.albumCb.setVisibility(View.VISIBLE);
            // The box is set from the selection on every bind because this view may have shown a
            // different photo before.
            holder.albumCb.setChecked(mSelectedImage.contains(selectId));
            // A new listener is set on each bind so the click uses this cell's holder and
            // selectId, not those of the photo the view showed earlier.
            holder.albumCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled, so isChecked is the state the user asked for.
                    if (holder.albumCb.isChecked()) {
                        mSelectedImage.add(selectId);
                    } else {
                        mSelectedImage.remove(selectId);
                    }
                    if (mOnPhotoSelectedListener != null) {
                        mOnPhotoSelectedListener.photoClick(mSelectedImage);
                    }
                }
            });
        } else {
            holder.albumCb.setVisibility(View.GONE);
            // Drops the listener left from edit mode, which still held an earlier photo's id.
            holder.albumCb.setOnClickListener(null);
        }
    }

    /**
     * Switches the check boxes on or off; either way the selection starts empty.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // The selection is cleared when entering and when leaving edit mode, so each edit session
        // starts empty.
        mSelectedImage.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<AlbumBean> getmDatas() {
        return itemList;
    }

    public List<String> getmSelectedImage() {
        return mSelectedImage;
    }

    public void setOnPhotoSelectedListener(OnPhotoSelectedListener onPhotoSelectedListener) {
        mOnPhotoSelectedListener = onPhotoSelectedListener;
    }

    public interface OnPhotoSelectedListener {
        void photoClick(List<String> number);

        void takePhoto();
    }

    protected class ViewHolder {
        private ImageView albumImg;
        private CheckBox albumCb;

        public ViewHolder(View view) {
            albumImg = (ImageView) view.findViewById(R.id.album_img);
            albumCb = (CheckBox) view.findViewById(R.id.album_cb);
        }
    }
}
