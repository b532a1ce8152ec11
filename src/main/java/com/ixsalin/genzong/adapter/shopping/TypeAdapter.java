/*
 * Lists TypeBean titles in a RecyclerView and highlights the selected one. The selected position
 * is kept in list, which starts with 0 so that the first title is highlighted before any tap. A
 * tap replaces that position, rebinds all rows through notifyDataSetChanged so the colours are
 * redrawn, and then tells the OnItemClickListener.
 */
package com.ixsalin.genzong.adapter.shopping;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.shopping.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<TypeBean> mDatas;
    private LayoutInflater inflater;
    /**
     * Holds the positions drawn in the main colour. Click handling always leaves exactly one entry
     * in it.
     */
    private List<Integer> list;

    /**
     * Click handlers are attached only while binding, so a listener set after rows are bound takes
     * effect when those rows are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public TypeAdapter(Context context, List<TypeBean> datas) {
        this.mContext = context;
        // A null list is replaced by an empty one, so getItemCount and setItems have a list to
        // work with.
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            this.mDatas = datas;
        }
        inflater = LayoutInflater.from(mContext);
        list=new ArrayList<>();
        list.add(new Integer(0));
    }

    /**
     * An old list that is not the new one is cleared in place, which also empties the list a
     * caller passed in earlier.
     * The highlighted position is not reset.
     */
    public void setItems(List<TypeBean> itemList) {
        if (mDatas != itemList) {
            mDatas.clear();
        }
        mDatas = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setItems has been given null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = inflater.inflate(R.layout.item_type, parent, false);
        //实例化viewholder
        TextViewHolder viewHolder = new TextViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((TextViewHolder) holder).tv.setText(mDatas.get(position).getTitle());
        // A row whose position is in list gets R.color.main, and every other row gets
        // R.color.text_bg. This also resets the colour of a recycled row that was highlighted.
        if(list!=null){
            // contains compares by equals, so a new Integer holding the same value matches.
            if(list.contains(new Integer(position))){
                ((TextViewHolder) holder).tv.setTextColor(mContext.getResources().getColor(R.color.main));
            }else {
                ((TextViewHolder) holder).tv.setTextColor(mContext.getResources().getColor(R.color.text_bg));
            }
        }else {
            ((TextViewHolder) holder).tv.setTextColor(mContext.getResources().getColor(R.color.text_bg));
        }
        if (mOnItemClickListener != null) {
            ((TextViewHolder) holder).tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before adding keeps a single highlighted row, and the full rebind
                    // recolours the previously highlighted row too.
                    list.clear();
                    list.add(new Integer(position));
                    notifyDataSetChanged();
                    // The callback receives the holder's layout position, while the highlight uses
                    // the position captured at bind time.
                    mOnItemClickListener.onItemClick(((TextViewHolder) holder).tv, holder.getLayoutPosition());
                }
            });
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public TextViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.type_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
