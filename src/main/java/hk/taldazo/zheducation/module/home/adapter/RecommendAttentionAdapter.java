/*
 * Shows recommended users to follow. Each row has an avatar, name, role label, school and fan
 * count, plus a follow or unfollow button. Binding picks the visible button from isAttention.
 * Tapping a button calls the attention API; on success it flips the buttons and the bean's
 * isAttention, so a later rebind shows the same state. Taps on the row or the avatar go to an
 * OnClickCallBack with the bean.
 */
package hk.taldazo.zheducation.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

/**
 * 推荐关注
 */
public class RecommendAttentionAdapter extends RecyclerView.Adapter<RecommendAttentionAdapter.ViewHolder> {

    Context context;

    /**
     * Held by reference. attention() writes into these beans, so the caller's list sees the new
     * follow state.
     */
    List<UserCompleteInfoBean> dataList;
    OnClickCallBack onClickCallBack;

    public RecommendAttentionAdapter(Context context, List<UserCompleteInfoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<UserCompleteInfoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recommend_attention_item, viewGroup, false);
        // Both follow buttons start hidden; onBindViewHolder shows the one that matches the bean.
        view.findViewById(R.id.tv_no_attention).setVisibility(View.GONE);
        view.findViewById(R.id.tv_attention).setVisibility(View.GONE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final UserCompleteInfoBean bean = dataList.get(position);
        // An empty logo loads the default portrait. A logo URL that fails to load also falls back
        // to it through error().
        if (!StringUtil.isEmpty(bean.getLogo())) {
            Glide.with(context).load(bean.getLogo()).error(R.mipmap.default_head_portrait).into(viewHolder.headPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).into(viewHolder.headPortrait);
        }
        viewHolder.tvName.setText(bean.getName());
        // Type 1 labels a school, 2 a teacher and 3 a parent. Any other value sets no label text
        // in this bind.
        if (bean.getType() == 1) {
            viewHolder.tvUserType.setText("学校");
        } else if (bean.getType() == 2) {
            viewHolder.tvUserType.setText("老师");
        } else if (bean.getType() == 3) {
            viewHolder.tvUserType.setText("家长");
        }
        // A null isAttention counts as not followed. In both branches tvNoAttention follows (type
        // 1) and tvAttention unfollows (type 2). Only the visible button can be tapped, since the
        // other is GONE.
        if (bean.getIsAttention() == null || bean.getIsAttention().intValue() == 0) {
            viewHolder.tvNoAttention.setVisibility(View.VISIBLE);
            viewHolder.tvAttention.setVisibility(View.GONE);
            viewHolder.tvAttention.setOnClickListener(view -> {
           attention(2,bean,viewHolder);
            });
            viewHolder.tvNoAttention.setOnClickListener(view -> {
                attention(1,bean,viewHolder);
            });
        } else if (bean.getIsAttention() == 1) {
            viewHolder.tvNoAttention.setVisibility(View.GONE);
            viewHolder.tvAttention.setVisibility(View.VISIBLE);
            viewHolder.tvAttention.setOnClickListener(view -> {
                attention(2,bean,viewHolder);
            });
            viewHolder.tvNoAttention.setOnClickListener(view -> {
                attention(1,bean,viewHolder);
            });
        }

        // This itemView is the ll_content_view found by the holder, which hides
        // RecyclerView.ViewHolder's own itemView field.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(view, bean);
            }
        });
        viewHolder.headPortrait.setOnClickListener(view -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(view, bean);
            }
        });
        viewHolder.tvLabel1.setText(bean.getSchoolName());
        viewHolder.tv_fans_count.setText("粉丝:"+bean.getTotalFans());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView headPortrait;
        TextView tvName;
        TextView tvUserType;
        View llLableView;
        TextView tvLabel1;
        TextView tvNoAttention;
        TextView tvAttention;
        TextView tv_fans_count;

        /**
         * itemView is set to ll_content_view, not the root view passed to super.
         */
        public ViewHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.ll_content_view);
            headPortrait = view.findViewById(R.id.img_head_portrait_camera);
            tvName = view.findViewById(R.id.tv_name);
            tvUserType = view.findViewById(R.id.tv_user_type);
            llLableView = view.findViewById(R.id.ll_lable_view);
            tvLabel1 = view.findViewById(R.id.tv_label1);
            tvNoAttention = view.findViewById(R.id.tv_no_attention);
            tvAttention = view.findViewById(R.id.tv_attention);
            tv_fans_count = view.findViewById(R.id.tv_fans_count);
        }

    }

    /**
     * 取消关注，关注
     *
     * @param type     1关注，2取消关注
     * @param userBean
     * @param viewHolder
     */
    private void attention(int type, UserCompleteInfoBean userBean, ViewHolder viewHolder) {
        // Sends the bean's id and the type to the server. This method changes the buttons only in
        // onHandleSuccess, so a call that does not reach it leaves the row unchanged.
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .attention( userBean.getId(), type)
                .compose(RxSchedulers.<String>compose())
                .subscribe(new BaseObserver<String>(context) {
                    @Override
                    protected void onHandleSuccess(String result) {
                        // Example: following (type 1) shows tvAttention, hides tvNoAttention and
                        // sets isAttention to 1. Unfollowing reverses all three.
                        if(type==1){
                            viewHolder.tvAttention.setVisibility(View.VISIBLE);
                            viewHolder.tvNoAttention.setVisibility(View.GONE);
                            userBean.setIsAttention(1);
                        }else if(type==2){
                            viewHolder.tvAttention.setVisibility(View.GONE);
                            viewHolder.tvNoAttention.setVisibility(View.VISIBLE);
                            userBean.setIsAttention(0);
                        }
                    }
                });
    }
}
