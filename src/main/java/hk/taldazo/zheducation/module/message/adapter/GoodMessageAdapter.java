/*
 * Binds each GoodMessageBean to a row inflated from layout_message_good_item. Glide loads the
 * avatar and the video cover, falling back to bundled default images, and the text fields are set
 * directly. A tap on the avatar opens UserHomeActivity for the bean's user id. updateData replaces
 * the list reference and redraws every row.
 */
package hk.taldazo.zheducation.module.message.adapter;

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
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.net.dot.message.GoodMessageBean;

import java.util.List;

/**
 * Lists praise messages: the praiser's avatar, name, time and text, and the cover of the praised
 * video. The avatar opens the praiser's home page.
 */
public class GoodMessageAdapter extends RecyclerView.Adapter<GoodMessageAdapter.ViewHolder> {

    Context context;
    /**
     * The caller's list is held by reference and read directly; null means no rows.
     */
    List<GoodMessageBean> dataList;
    OnClickCallBack onClickCallBack;

    public GoodMessageAdapter(Context context, List<GoodMessageBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<GoodMessageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_good_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the avatar's click lambda captures this row's bean.
        final GoodMessageBean goodMessageBean = dataList.get(position);

        // An empty logo loads the default image directly. For a URL that fails to load, error()
        // shows the same default.
        if (!StringUtil.isEmpty(goodMessageBean.getUserLogo())) {
            Glide.with(context).load(goodMessageBean.getUserLogo()).error(R.mipmap.default_head_portrait).into(holder.imgHeadPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).into(holder.imgHeadPortrait);
        }

        holder.tvUserName.setText(goodMessageBean.getUserName());
        holder.tvTime.setText(StringUtil.formatDateStr(goodMessageBean.getAddTime()));
        holder.tvMsgContent.setText(goodMessageBean.getContent());

        if (!StringUtil.isEmpty(goodMessageBean.getVideoLogo())) {
            // For the cover, the default shows only while loading (placeholder), unlike the
            // avatar, which uses error().
            Glide.with(context).load(goodMessageBean.getVideoLogo()).placeholder(R.mipmap.default_img_square_1).into(holder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.default_img_square_1).into(holder.ivCover);
        }

        // The listener is set again on every bind, so a recycled holder opens the user of its
        // current row.
        holder.imgHeadPortrait.setOnClickListener(v -> UserHomeActivity.jump(context, goodMessageBean.getUserId()));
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

    /**
     * Looks each view up once when the holder is created, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgHeadPortrait;
        TextView tvUserName;
        TextView tvTime;
        TextView tvMsgContent;
        CircularBeadImageView ivCover;

        public ViewHolder(View view) {
            super(view);
            imgHeadPortrait = view.findViewById(R.id.img_head_portrait);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvMsgContent = view.findViewById(R.id.tv_msg_content);
            ivCover = view.findViewById(R.id.iv_cover);
        }
    }
}
