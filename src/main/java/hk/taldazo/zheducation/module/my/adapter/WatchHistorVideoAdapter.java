/*
 * Renders a watch-history list of VideoBean items and forwards taps on two areas of each row to
 * one shared OnClickCallBack. The list reference is held by the adapter and replaced wholesale
 * through updateData. Each bind loads the cover with Glide, fills the time, content and user-name
 * texts, and wires both click areas to report the clicked view and that row's item.
 */
package hk.taldazo.zheducation.module.my.adapter;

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

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.List;

public class WatchHistorVideoAdapter extends RecyclerView.Adapter<WatchHistorVideoAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied; may be null, which getItemCount treats as an empty list.
     */
    List<VideoBean> dataList;
    OnClickCallBack onClickCallBack;

    public WatchHistorVideoAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Swaps in the new list and redraws every row, since notifyDataSetChanged carries no range
     * information.
     */
    public void updateData(List<VideoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item moved in the list gets a different id.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_watch_histor_video_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
       final VideoBean videoBean = dataList.get(position);
        // Both branches go through Glide, so a recycled holder's earlier image request is replaced
        // rather than left to finish into the wrong row.
        if (!StringUtil.isEmpty(videoBean.getLogo())) {
            Glide.with(context).load(videoBean.getLogo())
                    .placeholder(R.mipmap.default_img_square_1).error(R.mipmap.default_img_square_1)
                    .into(holder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.default_img_square_1).into(holder.ivCover);
        }
        holder.tvAddTime.setText(StringUtil.formatDateStr(videoBean.getPlayDateTime()));
        holder.tvVideoContent.setText(videoBean.getContent());
        holder.tvUserName.setText(videoBean.getUserName());
        // Both listeners pass the clicked view, so the receiver can tell the two areas apart by
        // view id.
        holder.rlLocalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v,  videoBean);
                }
            }
        });
        holder.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v,  videoBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return dataList != null ? dataList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVideoContent;
        View rlLocalVideo;
        TextView tvAddTime;
        TextView tvUserName;
        CircularBeadImageView ivCover;
        View rlVideo;

        public ViewHolder(View view) {
            super(view);
            tvVideoContent = view.findViewById(R.id.tv_video_content);
            // Bound to the ll_message_info view of the item layout.
            rlLocalVideo = view.findViewById(R.id.ll_message_info);
            tvAddTime = view.findViewById(R.id.tv_add_time);
            tvUserName = view.findViewById(R.id.tv_user_name);
            ivCover = view.findViewById(R.id.iv_cover);
            rlVideo = view.findViewById(R.id.rl_video);
        }
    }
}
