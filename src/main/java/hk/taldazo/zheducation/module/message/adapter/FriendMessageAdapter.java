/*
 * Binds friend-message records to RecyclerView rows showing the sender's avatar, name, formatted
 * time and message text. Taps on the whole row and on the avatar both go to the OnClickCallBack
 * given at construction, along with the tapped view and the row's bean, so the caller tells the
 * two apart by the view. Data is replaced wholesale through updateData, and a null list shows no
 * rows.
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
import hk.taldazo.zheducation.net.dot.message.FriendMessageBean;

import java.util.List;

public class FriendMessageAdapter extends RecyclerView.Adapter<FriendMessageAdapter.ViewHolder> {

    Context context;
    List<FriendMessageBean> dataList;
    OnClickCallBack onClickCallBack;

    public FriendMessageAdapter(Context context, List<FriendMessageBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Stores the given list by reference and rebinds every row. Later changes to that list need
     * another notify to appear.
     */
    public void updateData(List<FriendMessageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_friend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FriendMessageBean friendMessageBean = dataList.get(position);


        // An empty logo URL loads the default avatar outright. A URL that fails to load falls back
        // to the same drawable through error().
        if (!StringUtil.isEmpty(friendMessageBean.getUserLogo()))
            Glide.with(context).load(friendMessageBean.getUserLogo()).error(R.mipmap.default_head_portrait).into(holder.imgHeadPortrait);
        else
            Glide.with(context).load(R.mipmap.default_head_portrait).error(R.mipmap.default_head_portrait).into(holder.imgHeadPortrait);

        holder.tvUserName.setText(friendMessageBean.getUserName());
        holder.tvTime.setText(StringUtil.formatDateStr(friendMessageBean.getAddTime()));
        holder.tvMsgContent.setText(friendMessageBean.getContent());

        // llInfoView is the row root, so this listener fires for taps anywhere in the row except
        // the avatar, whose own listener below takes its taps.
        holder.llInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, in which case a tap does nothing.
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, friendMessageBean);
                }
            }
        });

        holder.imgHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, friendMessageBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so the id follows the slot and not the message. Shifting
        // the list changes the ids of the moved rows.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View llInfoView;
        CircleImageView imgHeadPortrait;
        TextView tvUserName;
        TextView tvTime;
        TextView tvMsgContent;

        public ViewHolder(View view) {
            super(view);
            // The row root itself acts as the clickable info area, so no child view is looked up
            // for it.
            llInfoView = view;
            imgHeadPortrait = view.findViewById(R.id.img_head_portrait);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvMsgContent = view.findViewById(R.id.tv_msg_content);
        }
    }
}
