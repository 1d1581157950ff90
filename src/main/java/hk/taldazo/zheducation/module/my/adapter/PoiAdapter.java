/*
 * Lists places by name and distance and hands a tapped place to the caller's callback. The list
 * starts empty, and update replaces it and redraws all rows.
 */
package hk.taldazo.zheducation.module.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.ViewHolder> {

    List<PoiBean> dataList = new ArrayList<>();
    OnClickCallBack clickCallBack;

    public PoiAdapter(OnClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_poi_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void update(List<PoiBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PoiBean bean = dataList.get(position);

        holder.tv_poi_name.setText(bean.getName());
        // Distance shows only when it is greater than zero, as its value turned to text; zero or
        // below leaves the label blank.
        holder.tv_distance.setText(bean.getDistance() > 0 ? bean.getDistance() + "" : "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    // When the tap happens, the bean is looked up again in the current list by the
                    // position bound here, rather than taken from the bind.
                    clickCallBack.OnClickCall(v,dataList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to update shows no rows.
        return dataList != null ? dataList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_poi_name, tv_distance;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_poi_name = itemView.findViewById(R.id.tv_poi_name);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }

}
