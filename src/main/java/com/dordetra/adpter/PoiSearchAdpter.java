/*
 * RecyclerView adapter that lists point-of-interest search results, showing each bean's name and
 * address in an item_search_poi row. The adapter owns its list: setData replaces the contents,
 * addData appends a page, and both trigger a full refresh. Row clicks are forwarded to an optional
 * PoiSearchListener.
 */
package com.dordetra.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordetra.R;
import com.dordetra.entity.PoiSearchResultsBean;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdpter extends RecyclerView.Adapter<PoiSearchAdpter.PoiSearchHolder> {

    private Context mContext;
    private List<PoiSearchResultsBean> mData;
    private PoiSearchListener listener;

    public PoiSearchAdpter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect it.
     */
    public void setData(List<PoiSearchResultsBean> list) {
        mData.clear();
        mData.addAll(list );
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, for loading further result pages; every row is rebound.
     */
    public void addData(List<PoiSearchResultsBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public PoiSearchHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_poi, parent, false);
        return new PoiSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(PoiSearchHolder holder, int i) {
        holder.update(mData.get(i));
        // A new listener is attached on each bind; it reads mData at click time, so the bean
        // reported is the one at that position after any later setData or addData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setPoiSearchListener, or after it is given null, are ignored.
                if (listener != null) {
                    listener.onItemClick(mData.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setPoiSearchListener(PoiSearchListener listener) {
        this.listener = listener;
    }

    public interface PoiSearchListener {
        void onItemClick(PoiSearchResultsBean bean);
    }

    class PoiSearchHolder extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mAddressTv;
        public PoiSearchHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.poi_name);
            mAddressTv = itemView.findViewById(R.id.poi_address);
        }

        /**
         * Fills both TextViews from the bean; a recycled holder is overwritten on every bind.
         */
        public void update(PoiSearchResultsBean bean) {
            mNameTv.setText(bean.getName());
            mAddressTv.setText(bean.getAddress());
        }
    }
}
