/*
 * Shows users in the same row layout as the friend list, in a fixed pick-only form: the origin
 * row, the chat icon and both follow labels are hidden when each view is created. Each bind fills
 * avatar, name, role, city and school, and a tap on the content area hands the row's bean to the
 * caller's callback. The list is held by reference and replaced through updateData.
 */
package hk.taldazo.zheducation.module.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;

import java.util.List;

public class SelectFriendAdapter extends RecyclerView.Adapter<SelectFriendAdapter.ViewHolder> {
    Context context;
    List<UserCompleteInfoBean> dataList;
    /**
     * May be null; then row taps do nothing.
     */
    OnClickCallBack onClickCallBack;

    public SelectFriendAdapter(Context context, List<UserCompleteInfoBean> dataList,OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Replaces the list reference and redraws all rows; a null list shows none.
     */
    public void updateData(List<UserCompleteInfoBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_item, parent, false);
        // These views are hidden once per created view and binding never changes them, so recycled
        // rows keep them hidden.
        view.findViewById(R.id.ll_origin).setVisibility(View.GONE);
        view.findViewById(R.id.iv_chat).setVisibility(View.GONE);

        view.findViewById(R.id.tv_no_attention).setVisibility(View.GONE);
        view.findViewById(R.id.tv_attention).setVisibility(View.GONE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserCompleteInfoBean userBean = dataList.get(position);
        // An empty logo loads the default head image directly; a set logo that fails to load falls
        // back to the same image.
        if (!StringUtil.isEmpty(userBean.getLogo())) {
            Glide.with(context).load(userBean.getLogo()).error(R.mipmap.default_head_portrait).into(holder.headPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).into(holder.headPortrait);
        }
        holder.tvName.setText(userBean.getName());
        // Both labels are always filled: the city in the first and the school in the second.
        holder.tvLabel1.setText(userBean.getCityName());
        holder.tvLabel2.setText(userBean.getSchoolName());

        // Maps user type to a label: 1 is school, 2 is teacher, 3 is parent. Other values clear
        // it, so a recycled row keeps no earlier user's label.
        if(userBean.getType() == 1){
            holder.tvUserType.setText("学校");
        }else if(userBean.getType() == 2){
            holder.tvUserType.setText("老师");
        }else if(userBean.getType() == 3){
            holder.tvUserType.setText("家长");
        }else{
            holder.tvUserType.setText("");
        }

        // holder.itemView is the holder's ll_content_view field, so taps register on that child
        // rather than on the whole inflated row.
        holder.itemView.setOnClickListener(v -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, userBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot, not a user.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows RecyclerView.ViewHolder.itemView with the ll_content_view child.
         */
        View itemView;
        CircleImageView headPortrait;
        TextView tvName;
        TextView tvUserType;

        View llLableView;
        TextView tvLabel1;
        TextView tvLabel2;

        View llOrigin;
        ImageView ivOriginIcon;
        TextView tvOriginTable;
        ImageView ivOriginClose;

        TextView tvNoAttention;
        TextView tvAttention;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.ll_content_view);
            headPortrait = itemView.findViewById(R.id.img_head_portrait_camera);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUserType = itemView.findViewById(R.id.tv_user_type);

            llLableView = itemView.findViewById(R.id.ll_lable_view);
            tvLabel1 = itemView.findViewById(R.id.tv_label1);
            tvLabel2 = itemView.findViewById(R.id.tv_label2);

            llOrigin = itemView.findViewById(R.id.ll_origin);
            ivOriginIcon = itemView.findViewById(R.id.iv_origin_icon);
            tvOriginTable = itemView.findViewById(R.id.tv_origin);
            ivOriginClose = itemView.findViewById(R.id.iv_origin_close);

            tvNoAttention = itemView.findViewById(R.id.tv_no_attention);
            tvAttention = itemView.findViewById(R.id.tv_attention);
        }
    }
}
