/*
 * Feeds a list view whose row 0 is an image carousel and whose other rows are news articles.
 * getCount adds one row for the banner, getItemViewType sends position 0 to the banner layout, and
 * getView reads list at position - 1 for article rows. On a tap, a banner slide opens
 * NewsDetailsActivity with that slide's fields in a Bundle. Row and image sizes are computed from
 * the screen width once, in the constructor, and every row reuses them.
 */
package com.ixsalin.genzong.adapter.clan;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ArticleBean;
import com.ixsalin.genzong.bean.clan.ReportBean;
import com.ixsalin.genzong.ui.clan.news.NewsDetailsActivity;
import com.ixsalin.genzong.utils.DateUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.utils.StringUtil;
import com.ixsalin.genzong.utils.SystemUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClanArticleAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleBean> list;
    private List<ReportBean> bannerList;
    /**
     * Pixel sizes fixed at construction. For a 1080-pixel screen where 60dp is 180px and 20dp is
     * 60px, imgWidth is (1080 - 180) / 3 = 300 and layoutWidth is (1080 - 60) / 3 = 340.
     */
    private int imgWidth, layoutWidth, screenWidth;
    /**
     * Shared by every article row's photo layout: layoutWidth wide and layoutWidth * 3 / 5 plus
     * 20dp high, so 340 * 3 / 5 + 60 = 264 pixels in the example above.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Must match the number of values getItemViewType can return, so the list view keeps separate
     * recycled views for the banner and article layouts and never hands one to the other.
     */
    private int TYPE_COUNT = 2;
    private final int TYPE_BANNER = 0;
    private final int TYPE_NEWS = 1;

    /**
     * Null lists become new empty lists, so size() can be called without a check; non-null lists
     * are kept by reference.
     */
    public ClanArticleAdapter(Activity context, List<ArticleBean> list, List<ReportBean> bannerList) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        if (bannerList == null) {
            this.bannerList = new ArrayList<>();
        } else {
            this.bannerList = bannerList;
        }
        imgWidth = (SystemUtil.getWidthPixels(context) - SystemUtil.dp2px(context, 60)) / 3;
        layoutWidth = (SystemUtil.getWidthPixels(context) - SystemUtil.dp2px(context, 20)) / 3;
        params = new LinearLayout.LayoutParams(layoutWidth, layoutWidth * 3 / 5 + SystemUtil.dp2px(context, 20));
        screenWidth = SystemUtil.getWidthPixels(context);
    }

    @Override
    public int getCount() {
        // The extra row is the banner, counted even when bannerList is empty, so there is always
        // at least one row; with no slides, row 0 is inflated but left unfilled.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends into the list held now, which may be one a caller passed in, so that caller sees the
     * new items too; itemList must be non-null for addAll.
     */
    public void addItems(List<ArticleBean> itemList) {
        this.list.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * The clear() calls empty the lists held until now, unless they are the new ones, which may be
     * lists a caller passed in earlier. After this the adapter reads the caller's new lists by
     * reference. Both must be non-null, since getCount and this log call size() on them.
     */
    public void setItems(List<ArticleBean> itemList, List<ReportBean> bannerList) {
        if (this.list != itemList) {
            this.list.clear();
        }
        if (this.bannerList != bannerList) {
            this.bannerList.clear();
        }
        this.list = itemList;
        this.bannerList = bannerList;
        Logs.w("setItems itemList = " + itemList.size());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        ViewHolderBanner holderBanner = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_BANNER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_banner, null);
                    holderBanner = new ViewHolderBanner();
                    holderBanner.banner = convertView.findViewById(R.id.banner);
                    convertView.setTag(holderBanner);
                    break;
                case TYPE_NEWS:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_clan_act, null);
                    viewHolder = new ViewHolder();
                    viewHolder.actImg = convertView.findViewById(R.id.photo_img);
                    viewHolder.titleText = convertView.findViewById(R.id.title_text);
                    viewHolder.contentText = convertView.findViewById(R.id.content_text);
                    viewHolder.otherText = convertView.findViewById(R.id.other_text);
                    viewHolder.readingsText = convertView.findViewById(R.id.readings_text);
                    viewHolder.commentsText = convertView.findViewById(R.id.comments_text);
                    viewHolder.photoLayout = convertView.findViewById(R.id.photo_layout);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {

            // The cast to the tag's holder type holds because the list view only passes back a
            // view made for the same type as this position.
            switch (type) {
                case TYPE_BANNER:
                    holderBanner = (ViewHolderBanner) convertView.getTag();

                    break;
                case TYPE_NEWS:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_BANNER:
                if (bannerList != null && bannerList.size() > 0) {
                    List<String> mList = new ArrayList<>();
                    // Images and titles are built in the same index order, so title i goes with
                    // image i.
                    for (int i = 0; i < bannerList.size(); i++) {
                        mList.add(AppNetConfig.BASE_URL + bannerList.get(i).getImg_url());
                    }
                    List<String> mTitles = new ArrayList<>();
                    for (int i = 0; i < bannerList.size(); i++) {
                        mTitles.add(bannerList.get(i).getTitle());
                    }
                    // A local that hides the params field; the banner is the full screen width and
                    // three fifths of it high, 648 pixels on a 1080-pixel screen.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 3 / 5);
                    holderBanner.banner.setLayoutParams(params);
                    // The banner is set up and started again each time row 0 is bound, including
                    // when a recycled view is reused.
                    holderBanner.banner.isAutoPlay(true);
                    holderBanner.banner.setBannerStyle(5);
                    holderBanner.banner.setDelayTime(4000);
                    holderBanner.banner.setImages(mList)
                            .setBannerTitles(mTitles)
                            .setImageLoader(new GlideImageLoader())
                            .setOnBannerClickListener(new OnBannerClickListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // The code treats the reported slide position as one-based, so
                                    // slide 1 reads bannerList.get(0). bannerList is the field,
                                    // read at tap time, so after setItems a tap reads the list set
                                    // then.
                                    ReportBean reportBean = bannerList.get(position - 1);
                                    Bundle bundle = new Bundle();
                                    // Appending "" turns each value into a String; a null value
                                    // becomes the text "null".
                                    bundle.putString("id", reportBean.getId() + "");
                                    bundle.putString("title", reportBean.getTitle() + "");
                                    bundle.putString("content", reportBean.getZhaiyao() + "");
                                    bundle.putString("url", reportBean.getImg_url() + "");
                                    Intent intent = new Intent(context, NewsDetailsActivity.class);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            })
                            .isAutoPlay(true)
                            .start();
                    if (holderBanner.banner != null)
                        holderBanner.banner.setAnimation(AnimationUtils.loadAnimation(context, R.anim.view_fade_in));
                }
                break;
            case TYPE_NEWS:
                if (list != null) {
                    // Row 0 is the banner, so position 1 shows list.get(0). Title, summary and
                    // add_time must be non-null since toString() is called on them.
                    viewHolder.titleText.setText(list.get(position - 1).getTitle().toString());
                    viewHolder.contentText.setText(list.get(position - 1).getZhaiyao().toString());
                    // The add_time text goes through StringUtil.dateToTimestamp and then
                    // DateUtil.getStandardDate before it is shown.
                    viewHolder.otherText.setText(DateUtil.getStandardDate(StringUtil.dateToTimestamp(list.get(position - 1).getAdd_time().toString())));
                    viewHolder.readingsText.setText("阅读数" + String.valueOf(list.get(position - 1).getClick()));
                    viewHolder.commentsText.setText("评论数" + String.valueOf(list.get(position - 1).getRenum()));
                    // A flag of 0 hides the read count and any other value shows it; both branches
                    // set visibility so a recycled row does not keep the last row's state. The
                    // comment count below works the same way.
                    if (list.get(position - 1).getShowclick() == 0) {
                        viewHolder.readingsText.setVisibility(View.GONE);
                    } else {
                        viewHolder.readingsText.setVisibility(View.VISIBLE);
                    }
                    if (list.get(position - 1).getShowcomment() == 0) {
                        viewHolder.commentsText.setVisibility(View.GONE);
                    } else {
                        viewHolder.commentsText.setVisibility(View.VISIBLE);
                    }
                    if (list.get(position - 1).getImg_url() != null && !"".equals(list.get(position - 1).getImg_url())) {
                        viewHolder.photoLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.photoLayout.setVisibility(View.GONE);
                    }
                    viewHolder.photoLayout.setLayoutParams(params);
                    // The image is requested at imgWidth by imgWidth * 3 / 5, so 300 by 180 pixels
                    // in the constructor example.
                    ImageUtil.display(viewHolder.actImg, AppNetConfig.BASE_URL + list.get(position - 1).getImg_url(), 8, imgWidth, imgWidth * 3 / 5);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == TYPE_BANNER) {
            return TYPE_BANNER;
        } else {
            return TYPE_NEWS;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * 自动轮播
     */
    class ViewHolderBanner {
        Banner banner;
    }

    /**
     * Bridges the banner's image loading to ImageUtil; path is one of the URL strings built in
     * getView, turned back to text with String.valueOf and shown center-cropped.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageUtil.display(imageView, String.valueOf(path), ImageView.ScaleType.CENTER_CROP);
        }
    }

    class ViewHolder {
        ImageView actImg;
        TextView titleText, contentText, otherText, readingsText, commentsText;
        LinearLayout photoLayout;
    }
}
