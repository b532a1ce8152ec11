/*
 * Feeds a ViewPager with one image page per HallAlbumsBean. instantiateItem builds a new
 * ImageView, loads the picture with center crop, adds the view to the container and returns the
 * view itself as the page key. isViewFromObject and destroyItem both depend on that key being the
 * view. The click listener is read when a tap happens, so it may be set after pages exist.
 */
package com.ixsalin.genzong.adapter.clan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixsalin.genzong.common.AppNetConfig;
import com.ixsalin.genzong.bean.clan.HallAlbumsBean;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.List;

/**
 * 祠堂轮播图 Adapter: one ImageView page per hall album picture; a tap is reported with the page
 * position.
 */
public class MyPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so getCount follows its size. ViewPager expects
     * notifyDataSetChanged after that size changes.
     */
    private List<HallAlbumsBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public MyPagerAdapter(Context context, List<HallAlbumsBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        // Loads from BASE_URL followed by the relative original path. CENTER_CROP fills the page
        // and trims whatever overflows.
        ImageUtil.display(imageView, AppNetConfig.BASE_URL + mList.get(position).getOriginal_path(), ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is fixed when the page is created, so the tap reports the index the
                    // page had at that time.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // The page must be attached to the container before instantiateItem returns.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added. Page views are not reused, so a later
        // visit builds a fresh one.
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
