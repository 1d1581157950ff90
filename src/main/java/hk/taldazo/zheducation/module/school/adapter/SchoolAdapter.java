/*
 * Lists schools, each row showing a name and an address joined from province, city and county
 * names; a tap on a row passes its bean to the callback. update swaps in a new list and redraws
 * all rows, and no selection is kept.
 */
package hk.taldazo.zheducation.module.school.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ViewHolder>{

    /**
     * The empty default lets getItemCount report zero rows before the first update call.
     */
    List<SchoolBean> dataList = new ArrayList<>();
    OnClickCallBack clickCallBack;


    public SchoolAdapter(OnClickCallBack clickCallBack){
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_list_item,parent,false);
        return new ViewHolder(view);
    }

    public void  update( List<SchoolBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SchoolBean bean = dataList.get(position);
        holder.tvSchoolName.setText(bean.getName());
        // Missing parts are skipped and no separator is inserted. For example, province "P", an
        // empty city and county "C" give "PC".
        String address = (StringUtil.isEmpty(bean.getProvinceName())?"":bean.getProvinceName())+(StringUtil.isEmpty(bean.getCityName())?"":bean.getCityName())+(StringUtil.isEmpty(bean.getCountyName())?"":bean.getCountyName()) ;
        // When all three parts are empty the address line is hidden. The else branch has to set
        // VISIBLE again, because a recycled holder may still be GONE from an earlier row.
        if(StringUtil.isEmpty(address)){
            holder.tvschoolAddress.setVisibility(View.GONE);
        }else{
            holder.tvschoolAddress.setVisibility(View.VISIBLE);
            holder.tvschoolAddress.setText(address);
        }
        // The distance text is cleared on every bind so that a recycled row never keeps text from
        // an earlier row.
        holder.distance.setText("");
        // The whole row is the click target, not just the name.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallBack!=null){
                    // Hands over the school this row was bound to, the one it shows.
                    clickCallBack.OnClickCall(v,bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvSchoolName;
        private TextView tvschoolAddress;
        private TextView distance;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSchoolName = itemView.findViewById(R.id.tv_school_name);
            distance = itemView.findViewById(R.id.tv_distance);
            tvschoolAddress = itemView.findViewById(R.id.tv_school_address);
        }
    }
}
