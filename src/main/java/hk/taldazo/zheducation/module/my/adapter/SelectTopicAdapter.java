/*
 * Binds a list of LabelBean to rows, each showing the label's name with a leading "#". A tap hands
 * that row's LabelBean to the callback given at construction. updateData replaces the list
 * reference and redraws every row.
 */
package hk.taldazo.zheducation.module.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.video.LabelBean;

import java.util.List;

/**
 * Topic picker: one row per label, shown as "#name". A row tap reports the label.
 */
public class SelectTopicAdapter extends RecyclerView.Adapter<SelectTopicAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference and replaced by updateData; null shows no rows.
     */
    List<LabelBean> dataList;
    OnClickCallBack onClickCallBack;

    public SelectTopicAdapter(Context context, List<LabelBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<LabelBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_topic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LabelBean labelBean = dataList.get(position);
        // For example, the name "music" shows as "#music". A null name shows "#null", following
        // Java string concatenation.
        holder.tvTopicName.setText("#" + labelBean.getName());
        // The listener is set again on every bind, and the lambda captures this position's bean,
        // so a recycled row reports its current label.
        holder.itemView.setOnClickListener(v -> {
            // Without a callback, taps do nothing.
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, labelBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTopicName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTopicName = itemView.findViewById(R.id.tv_topic_name);
        }
    }
}
