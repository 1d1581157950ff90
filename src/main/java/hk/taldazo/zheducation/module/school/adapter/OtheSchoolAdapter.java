/*
 * Lists school names from the list handed to the constructor and passes the bean of a tapped name
 * to the callback. The adapter keeps the caller's list reference, with no update method, so any
 * change to that list needs a notify call made from outside.
 */
package hk.taldazo.zheducation.module.school.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupBean;

import java.util.ArrayList;
import java.util.List;

public class OtheSchoolAdapter extends RecyclerView.Adapter<OtheSchoolAdapter.ViewHolder> {

    /**
     * The constructor replaces this default with the list it is given, so the list passed in must
     * not be null or getItemCount fails.
     */
    List<SchoolGroupBean> dataList = new ArrayList<>();
    OnClickCallBack onClickCallBack;


    public OtheSchoolAdapter(List<SchoolGroupBean> dataList, OnClickCallBack onClickCallBack) {
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_other_school_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SchoolGroupBean schoolGroupBean = dataList.get(position);
        holder.tvSchoolName.setText(schoolGroupBean.getSchoolName());
        // Only the name text is clickable, so taps on other parts of the row do nothing.
        holder.tvSchoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickCallBack!=null){
                    // The callback receives the bean captured when this row was bound, not one
                    // looked up at click time.
                    onClickCallBack.OnClickCall(v,schoolGroupBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSchoolName;
        private TextView distance;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSchoolName = itemView.findViewById(R.id.tv_school_name);
            distance = itemView.findViewById(R.id.tv_distance);
        }
    }

}
