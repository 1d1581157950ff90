/*
 * Lists the user's classes and always adds one extra footer row after the data. getItemCount adds
 * one to the list size, getItemViewType marks every row except the last as a class row, and both
 * onCreateViewHolder and onBindViewHolder switch on that type, so only class rows get filled in.
 * Each class row offers three actions: open the class home, manage members, or invite members.
 * Each action passes the class id and name on to the next screen.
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
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.myclass.ClassHomeActivity;
import hk.taldazo.zheducation.module.myclass.ClassMemberInviteAvtivity;
import hk.taldazo.zheducation.module.myclass.ClassMemberManagerActivity;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;

import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {
    Context context;
    List<ClassBean> dataList;
    OnClickCallBack onClickCallBack;

    public ClassListAdapter(Context context, List<ClassBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<ClassBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Example: with 3 classes getItemCount is 4, so positions 0 to 2 return type 1 and position 3
     * returns type 2. With a null or empty list the count is 1, and that single row is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(getItemCount()>1&&position<getItemCount()-1){
            return 1;
        }else{
            return 2;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_class_item, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recycler_last_item, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Footer rows bind nothing. Only type 1 rows read dataList, which keeps the index in range
        // because the footer sits at index size.
        if(getItemViewType(position)==1) {
            ClassBean classBean = dataList.get(position);
            viewHolder.tvClassName.setText(classBean.getName());
            viewHolder.tvTeacherName.setText(classBean.getTeacherName());
            viewHolder.tvStudentCount.setText(classBean.getStudentNum());
            viewHolder.tvTeacherCount.setText(classBean.getTeacherNum());
            viewHolder.tvPatriarchCount.setText(classBean.getPatriarchNum());
            viewHolder.llInfoView.setOnClickListener(view -> ClassHomeActivity.jump(context, classBean.getId(), classBean.getName()));
            viewHolder.tvLookMembers.setOnClickListener(view -> {
                // The class counts as created by the current user only when its creator id matches
                // the logged-in user's id; a null creator id counts as not created by them. The
                // result tells the member manager screen which mode to open in.
                boolean isMyCreate=false;
                if(classBean.getCreateUserId()!=null&&classBean.getCreateUserId().intValue()==CurrentUser.getUserInfo().getUserId().intValue()){
                    isMyCreate=true;
                }
                ClassMemberManagerActivity.jump(context, classBean.getId(),classBean.getName(),isMyCreate);
            });
            // Invitations also pass the class serial number and teacher name, beyond the id and
            // name used by the other two actions.
            viewHolder.tvAddMembers.setOnClickListener(view -> ClassMemberInviteAvtivity.jump(context, classBean.getId(),classBean.getName(),classBean.getClassSn(),classBean.getTeacherName()));
        }
    }

    @Override
    public int getItemCount() {
        // The added 1 is the footer row, which is present even when the list is null.
        return dataList != null ? 1+dataList.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than classes.
        return position;
    }

    /**
     * The footer layout shares this holder as well. Footer rows are never bound, so only class
     * rows use these fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassName,tvTeacherName,tvTeacherCount,tvStudentCount,tvPatriarchCount,tvLookMembers,tvAddMembers;
        View llInfoView;
        public ViewHolder(View view) {
            super(view);
            tvClassName = view.findViewById(R.id.tv_class_name);
            tvTeacherName =  view.findViewById(R.id.tv_teacher_name);
            tvTeacherCount =  view.findViewById(R.id.tv_teacher_count);
            tvStudentCount =  view.findViewById(R.id.tv_student_count);
            tvPatriarchCount =  view.findViewById(R.id.tv_patriarch_count);
            tvLookMembers =  view.findViewById(R.id.tv_look);
            tvAddMembers =  view.findViewById(R.id.tv_add_members);
            llInfoView =  view.findViewById(R.id.ll_info);
        }
    }
}
