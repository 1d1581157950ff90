/*
 * Shows the given beans as a list of check boxes in which at most one is checked at a time. The
 * checked bean is kept in selectedItem, which each checkbox listener sets and which
 * getSelectedItem returns. Every change is also passed to the callback, and the whole list is then
 * rebound so that only the selected row stays checked. updateData drops the selection together
 * with the old list.
 */
package hk.taldazo.zheducation.module.school.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;

import java.util.List;

public class GradeClassAdapter  extends RecyclerView.Adapter<GradeClassAdapter.ViewHolder> {

    List<GradeClassBean> dataList;
    OnClickCallBack onClickCallBack;
    GradeClassBean selectedItem;
    int type=1;

    public GradeClassAdapter(int type,OnClickCallBack onClickCallBack){
        this.type = type;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData( List<GradeClassBean> dataList){
        // The selection is cleared because the previously checked bean may not be part of the new
        // list.
        selectedItem = null;
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public GradeClassBean getSelectedItem(){
        return selectedItem;
    }

    @NonNull
    @Override
    public GradeClassAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_class_list_item,parent,false);
        return new GradeClassAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GradeClassAdapter.ViewHolder holder, int position) {
        GradeClassBean gradeClassBean = dataList.get(position);
        holder.cb_item.setText(gradeClassBean.getName());
        // The listener is detached before setChecked. Otherwise, setting the state of a recycled
        // box during binding would fire the listener attached at an earlier bind, overwriting
        // selectedItem and triggering another refresh.
        holder.cb_item.setOnCheckedChangeListener(null);
        // The checked state comes from bean equality rather than from position, so the selection
        // survives rebinding and recycling.
        if(selectedItem!=null&&gradeClassBean.equals(selectedItem)){
            holder.cb_item.setChecked(true);
        }else{
            holder.cb_item.setChecked(false);
        }

        holder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the row that is already checked clears the selection, so the callback
                // then receives null.
                if(isChecked){
                    selectedItem = gradeClassBean;
                }else{
                    selectedItem = null;
                }
                if(onClickCallBack!=null){
                    onClickCallBack.OnClickCall(buttonView,selectedItem);
                }
                // Rebinding every row unchecks the previous choice. For example, with A checked,
                // tapping B sets selectedItem to B, and the refresh binds A's box as unchecked
                // while its listener is detached.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Before the first updateData call the list is null, and the adapter shows zero rows.
        return dataList!=null?dataList.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox cb_item;
        public ViewHolder(View itemView) {
            super(itemView);
            cb_item = itemView.findViewById(R.id.cb_item);
        }
    }
}
