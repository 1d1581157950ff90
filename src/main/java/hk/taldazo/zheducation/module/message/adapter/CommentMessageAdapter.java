/*
 * Binds a list of comment-message records to RecyclerView rows. Each row shows the commenter's
 * avatar, name, formatted time, comment text and a cover image, and tapping the avatar opens that
 * user's home screen. The list is held by reference and swapped wholesale through updateData,
 * which redraws every row, and a null list shows no rows. Avatar and cover loads go through Glide,
 * and bundled drawables stand in when a URL is empty or a load fails.
 */
package hk.taldazo.zheducation.module.message.adapter;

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
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.net.dot.message.CommentMessageBean;

import java.util.List;

public class CommentMessageAdapter extends RecyclerView.Adapter<CommentMessageAdapter.ViewHolder> {

    Context context;
    List<CommentMessageBean> dataList;
    OnClickCallBack onClickCallBack;

    public CommentMessageAdapter(Context context, List<CommentMessageBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Replaces the list reference rather than copying into it, then forces a full rebind. The
     * caller still owns the list, so any later change it makes shows up only after another notify.
     */
    public void updateData(List<CommentMessageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while the
        // parent's layout params still size it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean is final so the click listener below can capture it. With a null dataList,
        // getItemCount reports 0 and no bind happens.
        final CommentMessageBean commentMessageBean = dataList.get(position);


        // An empty logo URL loads the default avatar directly. A non-empty URL that fails to load
        // falls back to the same drawable through error().
        if (!StringUtil.isEmpty(commentMessageBean.getUserLogo())) {
            Glide.with(context).load(commentMessageBean.getUserLogo()).error(R.mipmap.default_head_portrait).into(holder.imgHeadPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).error(R.mipmap.default_head_portrait).into(holder.imgHeadPortrait);
        }

        holder.tvUserName.setText(commentMessageBean.getUserName());
        holder.tvTime.setText(StringUtil.formatDateStr(commentMessageBean.getAddTime()));
        holder.tvMsgContent.setText(commentMessageBean.getContent());

        // While a cover URL loads, the square default drawable shows as a placeholder, and the
        // same drawable loads outright when there is no URL. Unlike the avatar, no error drawable
        // is set here.
        if (!StringUtil.isEmpty(commentMessageBean.getVideoLogo())) {
            Glide.with(context).load(commentMessageBean.getVideoLogo()).placeholder(R.mipmap.default_img_square_1).into(holder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.default_img_square_1).into(holder.ivCover);
        }


        // A fresh listener is set on every bind, so a recycled row opens the user of the item now
        // bound to it, not the user from the row's earlier item.
        holder.imgHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomeActivity.jump(context, commentMessageBean.getUserId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the slot and not the message. Inserting one
        // message at the top gives every later message a new id.
        return position;
    }

    /**
     * Caches the row's child views once per inflation, so each bind reuses them instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgHeadPortrait;
        TextView tvUserName;
        TextView tvTime;
        TextView tvMsgContent;

        View rlVideo;
        ImageView ivPlay;
        CircularBeadImageView ivCover;

        public ViewHolder(View view) {
            super(view);
            imgHeadPortrait = view.findViewById(R.id.img_head_portrait);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvMsgContent = view.findViewById(R.id.tv_msg_content);
            rlVideo = view.findViewById(R.id.rl_video);
            ivPlay = view.findViewById(R.id.iv_play);
            ivCover = view.findViewById(R.id.iv_cover);
        }
    }
}
