/*
 * Renders a ranking list where each item is cast to PersonRankingBean and bound into one recycled
 * row layout. getView inflates the row only when no recycled view is given, keeps a ViewHolder in
 * the view's tag, and hands both to initializeViews. That method shows a large block for rank 1
 * and a compact numbered row for every other rank, and it sets the visibility of both on each
 * bind. Photo URLs are built by putting AppNetConfig.BASE_URL in front of the stored path.
 */
package com.ixsalin.genzong.adapter.ancestor;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.ancestor.PersonRankingBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.List;

/**
 * 类描述：名人排行榜
 */

public class CelebrityRankingAdapter<T> extends CommonBaseAdapter<T> {
    private OnViewChangeListener mOnViewChangeListener;
    private int flag = 0;

    public CelebrityRankingAdapter(Activity context, List<T> itemList) {
        super(context, itemList);
    }

    public CelebrityRankingAdapter(Activity context, List<T> itemList, int flag) {
        super(context, itemList);
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its holder stored as the tag, so a recycled row skips the findViewById
        // lookups and reuses the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_celebrity_ranking_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // This cast is unchecked, and initializeViews casts again to PersonRankingBean, so the
        // list must hold only that type or binding throws ClassCastException.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * Holds the views of both layouts in one row, because the same recycled row may show rank 1 on
     * one bind and another rank on the next.
     */
    protected class ViewHolder {
        private LinearLayout celebrityRankingOneLl;//第一名的布局
        private ImageView celebrityRankingOneImg;//第一名的头像
        private TextView celebrityRankingOneNameText;//第一名的名称
        private TextView celebrityRankingOneGlimText;//第一名的冰球数

        private LinearLayout celebrityRankingLl;//其他名人的布局
        private TextView celebrityRankingNumberText;//名次
        private ImageView celebrityRankingHeadImg;//头像
        private TextView celebrityRankingNameText;//名称
        private TextView celebrityRankingGlimText;//冰球数量

        public ViewHolder(View view) {
            celebrityRankingOneLl = (LinearLayout) view.findViewById(R.id.celebrity_ranking_one_ll);
            celebrityRankingOneImg = (ImageView) view.findViewById(R.id.celebrity_ranking_one_img);
            celebrityRankingOneNameText = (TextView) view.findViewById(R.id.celebrity_ranking_one_name_text);
            celebrityRankingOneGlimText = (TextView) view.findViewById(R.id.celebrity_ranking_one_glim_text);

            celebrityRankingLl = (LinearLayout) view.findViewById(R.id.celebrity_ranking_ll);
            celebrityRankingNumberText = (TextView) view.findViewById(R.id.celebrity_ranking_number_text);
            celebrityRankingHeadImg = (ImageView) view.findViewById(R.id.celebrity_ranking_head_img);
            celebrityRankingNameText = (TextView) view.findViewById(R.id.celebrity_ranking_name_text);
            celebrityRankingGlimText = (TextView) view.findViewById(R.id.celebrity_ranking_glim_text);

        }
    }

    /*
     * 初始化界面
     * */
    private void initializeViews(T object, ViewHolder holder, final int position) {
        PersonRankingBean model = (PersonRankingBean) object;
        // Both containers are set on every bind so a recycled row never keeps the wrong block
        // visible; for example row_number 1 shows the top block and hides the compact row, while 2
        // does the reverse.
        if (model.getRow_number() == 1) {//如果是第一名
            holder.celebrityRankingOneLl.setVisibility(View.VISIBLE);
            holder.celebrityRankingLl.setVisibility(View.GONE);

            //第一名头像
            ImageUtil.display(holder.celebrityRankingOneImg, AppNetConfig.BASE_URL + model.getMpPhoto(), 5);
            //第一名名称
            holder.celebrityRankingOneNameText.setText(model.getMpName());
            //第一名冰球数量
            holder.celebrityRankingOneGlimText.setText(TextUtils.isEmpty(model.getOffer()) ? "0" : model.getOffer());

        } else {//其他名人的布局
            holder.celebrityRankingOneLl.setVisibility(View.GONE);
            holder.celebrityRankingLl.setVisibility(View.VISIBLE);

            //名人头像
            ImageUtil.display(holder.celebrityRankingHeadImg, AppNetConfig.BASE_URL + model.getMpPhoto(), 5);
            //名人名称
            holder.celebrityRankingNameText.setText(model.getMpName());
            //名次
            holder.celebrityRankingNumberText.setText(model.getRow_number() + "");
            //冰球数量
            holder.celebrityRankingGlimText.setText(TextUtils.isEmpty(model.getOffer()) ? "0" : model.getOffer());
        }

    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        void OnClick(ReplydateBean object, int position, int flag);
    }
}
