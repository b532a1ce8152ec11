/*
 * Binds surname ranking rows, each a RankingSurnameBean, into item_hall_ranking_surname_list. It
 * follows the same recycle-and-bind path as the clan ranking: a ViewHolder is cached in the row
 * tag, then initializeViews shows a medal or a number for the rank and fills the name and counts.
 * This row has no head image, and the surname is shown with "氏" appended.
 */
package com.ixsalin.genzong.adapter.clan.hall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.RankingSurnameBean;
import com.ixsalin.genzong.bean.comment.ReplydateBean;
import com.ixsalin.genzong.common.CommonBaseAdapter;

import java.util.List;

public class RankingSurnameAdapter<T> extends CommonBaseAdapter<T> {

    private OnViewChangeListener mOnViewChangeListener;

    public RankingSurnameAdapter(Activity activity, List<T> list) {
        super(activity, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A row is inflated only when none is recycled; the ViewHolder stored in its tag saves
        // later lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_hall_ranking_surname_list, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        T item = (T) getItem(position);
        initializeViews(item, (ViewHolder) view.getTag(), position);
        return view;
    }


    private void initializeViews(final T object, ViewHolder holder, final int position) {
        // All list items must be RankingSurnameBean instances for this cast to work.
        RankingSurnameBean model = (RankingSurnameBean) object;
        // Row numbers 1 to 3 get the gold, silver or copper medal image. Any other value is shown
        // as plain text, for example 12 shows "12".
        switch (model.getRow_number()) {
            case 1:
                // Both the number text and the medal image are set in every branch, so a recycled
                // row never keeps a medal or a number from its previous item.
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
                holder.rankingNumberText.setText("" + model.getRow_number());

                break;
        }

        // The suffix is appended to whatever the bean returns, so a surname "Li" is shown as
        // "Li氏".
        holder.rankingNameText.setText(model.getSurname_name() + "氏");
        // The "" prefix converts the ints to strings, which keeps setText from treating them as
        // resource ids.
        holder.rankingMemberText.setText("" + model.getMember_count());
        holder.rankingNumberMemberText.setText("" + model.getComm());

    }

    protected class ViewHolder {

        private TextView rankingNumberText;
        private ImageView rankingNumberImg;
        private TextView rankingNameText;
        private TextView rankingMemberText;
        private TextView rankingNumberMemberText;

        public ViewHolder(View view) {
            rankingNumberText = (TextView) view.findViewById(R.id.ranking_number_text);
            rankingNumberImg = (ImageView) view.findViewById(R.id.ranking_number_img);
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
