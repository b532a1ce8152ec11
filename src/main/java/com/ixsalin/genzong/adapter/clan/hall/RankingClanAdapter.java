/*
 * Binds clan ranking rows, each a RankingClanBean, into item_hall_ranking_list. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. initializeViews chooses how the rank is
 * shown from getRow_number, then fills the head image, clan name, member count and the getComm
 * value. The head image path from the bean is appended to AppNetConfig.BASE_URL and handed to
 * ImageUtil.displayHead.
 */
package com.ixsalin.genzong.adapter.clan.hall;

import com.ixsalin.genzong.common.AppNetConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.RankingClanBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;
import com.ixsalin.genzong.utils.ImageUtil;

import java.util.List;

public class RankingClanAdapter<T> extends CommonBaseAdapter<T> {

    private OnViewChangeListener mOnViewChangeListener;

    public RankingClanAdapter(Activity activity, List<T> list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Only a missing view is inflated; a recycled row keeps its ViewHolder in the tag, so its
        // child views are not looked up again.
        if (view == null) {
            view = inflater.inflate(R.layout.item_hall_ranking_list, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        T item = (T) getItem(position);
        initializeViews(item, (ViewHolder) view.getTag(), position);
        return view;
    }


    private void initializeViews(final T object, ViewHolder holder, final int position) {
        // Every list item must be a RankingClanBean, or this cast throws a ClassCastException.
        RankingClanBean model = (RankingClanBean) object;
        // Ranks 1, 2 and 3 show a gold, silver or copper medal image instead of a number. Any
        // other value, including 0 or a negative one, falls to default and is printed as text: row
        // number 7 shows "7".
        switch (model.getRow_number()) {
            case 1:
                // Each branch sets the visibility of both the text and the image, because a
                // recycled row may still show the medal or the number of the item it held before.
                holder.rankingNumberText.setVisibility(View.GONE);
                holder.rankingNumberImg.setVisibility(View.VISIBLE);
                holder.rankingNumberImg.setImageResource(R.mipmap.gold_medal_icon);
                break;
            case 2:
                holder.rankingNumberText.setVisibility(View.GONE);
                holder.rankingNumberImg.setVisibility(View.VISIBLE);
                holder.rankingNumberImg.setImageResource(R.mipmap.silver_medal_icon);

                break;
            case 3:
                holder.rankingNumberText.setVisibility(View.GONE);
                holder.rankingNumberImg.setVisibility(View.VISIBLE);
                holder.rankingNumberImg.setImageResource(R.mipmap.copper_medal_icon);

                break;
            default:
                holder.rankingNumberText.setVisibility(View.VISIBLE);
                holder.rankingNumberImg.setVisibility(View.GONE);
                // Concatenating with "" turns the int into a String; passing the int alone would
                // make setText treat it as a resource id.
                holder.rankingNumberText.setText("" + model.getRow_number());

                break;
        }

        // The bean holds a relative path; prefixing BASE_URL makes the full address that
        // ImageUtil.displayHead loads into the head image.
        ImageUtil.displayHead(holder.rankingHeadImg, AppNetConfig.BASE_URL + model.getHead_img(), true);
        holder.rankingNameText.setText(model.getFamily_name());
        // As with the rank number, the counts are turned into strings so setText does not read
        // them as resource ids.
        holder.rankingMemberText.setText("" + model.getMember_count());
        holder.rankingNumberMemberText.setText("" + model.getComm());

    }

    protected class ViewHolder {

        private TextView rankingNumberText;
        private ImageView rankingNumberImg;
        private ImageView rankingHeadImg;
        private TextView rankingNameText;
        private TextView rankingMemberText;
        private TextView rankingNumberMemberText;

        public ViewHolder(View view) {
            rankingNumberText = (TextView) view.findViewById(R.id.ranking_number_text);
            rankingNumberImg = (ImageView) view.findViewById(R.id.ranking_number_img);
            rankingHeadImg = (ImageView) view.findViewById(R.id.ranking_head_img);
            rankingNameText = (TextView) view.findViewById(R.id.ranking_name_text);
            rankingMemberText = (TextView) view.findViewById(R.id.ranking_member_text);
            rankingNumberMemberText = (TextView) view.findViewById(R.id.ranking_number_member_text);

        }
    }

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {
        mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        public void OnClick(ReplydateBean model, int type, int position);

    }

}
