/*
 * Renders a chat conversation as a list of message rows, using a right-hand layout for messages
 * sent by the current user and a left-hand layout for all others. getItemViewType picks the side
 * for each row, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the
 * avatar, the time and either text or image content from the same FriendMessageBean list.
 * updateData replaces the whole list and redraws every row. Tapping an avatar opens the sender's
 * home page, and tapping an image opens it in a photo viewer.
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
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.module.myclass.PhotoInfoActivity;
import hk.taldazo.zheducation.net.dot.message.FriendMessageBean;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    Context context;
    List<FriendMessageBean> dataList;
    OnClickCallBack onClickCallBack;
    /**
     * Compared against each message's sponsor id to decide which side the row goes on; it is set
     * once in the constructor.
     */
    int myUserId;

    public ChatAdapter(Context context,int myUserId, List<FriendMessageBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
        this.myUserId=myUserId;
    }

    /**
     * Keeps the passed list by reference and does not copy it, so later edits to that list show up
     * the next time rows are bound. notifyDataSetChanged rebinds every visible row because no
     * finer change is reported.
     */
    public void updateData(List<FriendMessageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 1 comes from getItemViewType for the current user's own messages; any other value,
        // including 0, falls through to the left layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_right_item, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chat_left_item, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with myUserId 7, a message whose sponsor id is 7 returns 1 (right side), and
        // one whose sponsor id is 12 returns 0 (left side).
        if (dataList.get(position).getSponsorUserId()==myUserId) {
            return 1;
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        FriendMessageBean messageBean = dataList.get(position);
        // An empty logo loads the default portrait directly, while a non-empty logo falls back to
        // the default portrait only when the load fails.
        if (!StringUtil.isEmpty(messageBean.getUserLogo())) {
            Glide.with(context).load(messageBean.getUserLogo()).error(R.mipmap.default_head_portrait).into(viewHolder.headPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).into(viewHolder.headPortrait);
        }

        viewHolder.tvTime.setText(StringUtil.formatDateStr(messageBean.getAddTime()));
        // The listener is set again on every bind, so a recycled holder opens the profile of the
        // message it now shows.
        viewHolder.headPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              UserHomeActivity.jump(context,messageBean.getSponsorUserId());
            }
        });
        // Type 1 shows text and hides the image, while types 2 and 3 show the image from fileUrl
        // and hide the text. Other content types change neither view's visibility.
        if (messageBean.getContentType()==1) {
            viewHolder.ivImg.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(messageBean.getContent());
        } else if (messageBean.getContentType()==2) {
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.ivImg.setVisibility(View.VISIBLE);
            // The image click listener is attached only when a file URL is present.
            if (!StringUtil.isEmpty(messageBean.getFileUrl())) {
                Glide.with(context).load(messageBean.getFileUrl()).error(R.color.gray).into(viewHolder.ivImg);
                viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoInfoActivity.jump(context, messageBean.getFileUrl());
                    }
                });
            }
        } else if (messageBean.getContentType()==3) {
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.ivImg.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(messageBean.getFileUrl())) {
                Glide.with(context).load(messageBean.getFileUrl()).error(R.color.gray).into(viewHolder.ivImg);
                viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoInfoActivity.jump(context, messageBean.getFileUrl());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify list slots rather than particular messages.
        return position;
    }

    /**
     * Both chat layouts are read through the same four ids, so each layout needs views with those
     * ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headPortrait;
        TextView tvContent, tvTime;
        ImageView ivImg;

        public ViewHolder(View view) {
            super(view);
            headPortrait = view.findViewById(R.id.img_head_portrait_camera);
            tvTime = view.findViewById(R.id.tv_chat_time);
            tvContent = view.findViewById(R.id.tv_chat_content);
            ivImg = view.findViewById(R.id.iv_chat_content);
        }
    }
}
