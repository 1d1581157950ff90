/*
 * Lists the members of a class in rows from layout_class_student_item, showing each member's
 * avatar, name, class count and score. Rows with user type 2 show a label in place of the student
 * data block. The remove button shows only when the adapter was built with isAdmin true. The row
 * body, the avatar and the remove button each pass the clicked view and the StudentBean to one
 * shared OnClickCallBack, without a position, so the receiver tells actions apart by the view.
 */
package hk.taldazo.zheducation.module.myclass.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.myclass.StudentBean;

import java.util.List;

public class ClassStudentListAdapter extends RecyclerView.Adapter<ClassStudentListAdapter.ViewHolder> {
    Context context;
    List<StudentBean> dataList;
    /**
     * Set only in the constructor; updateData replaces the list but leaves this flag unchanged.
     */
    boolean isAdmin;
    OnClickCallBack onClickCallBack;

    public ClassStudentListAdapter(Context context, List<StudentBean> dataList, OnClickCallBack onClickCallBack, boolean isAdmin ) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
        this.isAdmin = isAdmin;

    }

    /**
     * Keeps the given list reference, and notifyDataSetChanged rebinds all rows. A null list shows
     * no rows.
     */
    public void updateData(List<StudentBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_class_student_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StudentBean studentBean = dataList.get(position);
        // A null or empty avatar URL loads the default head image, and error() shows the same
        // image when a URL fails to load.
        if(!StringUtil.isEmpty(studentBean.getUserLogo())){
            Glide.with(context).load(studentBean.getUserLogo()).error( R.mipmap.default_head_portrait).into(holder.headPortrait);
        }else{
            Glide.with(context).load( R.mipmap.default_head_portrait).into(holder.headPortrait);
        }

        // Resets to the student layout before the type check, because a recycled holder may still
        // show the type-2 state from its previous item.
        holder.tvLable.setVisibility(View.GONE);
        holder.llStudentData.setVisibility(View.VISIBLE);
        if(studentBean.getUserType()==2){
            holder.tvLable.setVisibility(View.VISIBLE);
            holder.llStudentData.setVisibility(View.GONE);
        }

        // Both branches set visibility so recycled rows follow the current isAdmin value.
        if(isAdmin){
            holder.tvRemove.setVisibility(View.VISIBLE);
        }else{
            holder.tvRemove.setVisibility(View.GONE);
        }
        holder.tvName.setText(studentBean.getUserName());
        holder.tvGoToClassCount.setText(studentBean.getNumberClass());
        holder.tvEvaluate.setText(studentBean.getScoreStr());
        // The three listeners capture the bean from this bind, so each click reports the item the
        // row currently shows.
        holder.contentView.setOnClickListener(v ->{
            if (onClickCallBack!=null){
                onClickCallBack.OnClickCall(v,studentBean);
            }
        });
        holder.headPortrait.setOnClickListener(v ->{
            if (onClickCallBack!=null){
                onClickCallBack.OnClickCall(v,studentBean);
            }
        });
        holder.tvRemove.setOnClickListener(v ->{
            if (onClickCallBack!=null){
                onClickCallBack.OnClickCall(v,studentBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {

        // The item id is just the adapter position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        CircleImageView headPortrait;
        TextView tvName;
        TextView tvLable;
        View llStudentData;
        TextView tvEvaluate;
        TextView tvGoToClassCount;
        TextView tvRemove;

        public ViewHolder(View itemView) {
            super(itemView);
           // Row body view whose click forwards the bean, separate from the avatar and remove
           // clicks.
           contentView =itemView.findViewById(R.id.ll_content_view);
            headPortrait = itemView.findViewById(R.id.img_head_portrait_camera);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLable=itemView.findViewById(R.id.tv_lable);
            llStudentData=itemView.findViewById(R.id.ll_student_data);
            tvEvaluate = itemView.findViewById(R.id.tv_evaluate);
            tvGoToClassCount = itemView.findViewById(R.id.tv_go_to_class_count);
            tvRemove  = itemView.findViewById(R.id.tv_remove);
        }


    }
}
