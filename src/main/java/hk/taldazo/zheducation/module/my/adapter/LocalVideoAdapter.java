/*
 * Lists saved videos as rows with a cover image, a formatted add time and the content text, plus
 * an edit mode that shows a checkbox on each row. Selection lives on each VideoBean's selectd flag
 * rather than in the adapter, so the caller reads which videos are checked from its own list. Taps
 * on the row body or on the video area both go to the caller's callback with that row's bean.
 */
package hk.taldazo.zheducation.module.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.bumptech.glide.Glide;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.ViewHolder> {
    Context context;
    List<VideoBean> dataList;
    OnClickCallBack onClickCallBack;
    /**
     * Edit-mode flag. It stays false until updateData sets it, so rows start without checkboxes.
     */
    boolean isEdite;

    public LocalVideoAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Swaps the list and the edit mode together and redraws all rows, so every checkbox shows or
     * hides at once.
     */
    public void updateData(List<VideoBean> dataList, boolean isEdite) {
        this.dataList = dataList;
        this.isEdite = isEdite;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_video_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoBean videoBean = dataList.get(position);

        if (!StringUtil.isEmpty(videoBean.getLogo())) {
            // A placeholder shows while a set cover loads; an empty logo loads the default square
            // image instead.
            Glide.with(context).load(videoBean.getLogo()).placeholder(R.mipmap.default_img_square_1).into(holder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.default_img_square_1).into(holder.ivCover);
        }

        if (isEdite) {
            holder.cbLocalVideo.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked. Otherwise, restoring the state on a
            // recycled row would fire the previous row's listener and write into that row's bean.
            holder.cbLocalVideo.setOnCheckedChangeListener(null);
            holder.cbLocalVideo.setChecked(videoBean.isSelectd());
            holder.cbLocalVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    videoBean.setSelectd(isChecked);
                }
            });
        } else {
            holder.cbLocalVideo.setVisibility(View.GONE);
        }
        holder.tvAddTime.setText(StringUtil.formatDateStr(videoBean.getAddTime()));
        holder.tvVideoContent.setText(videoBean.getContent());
        // Both click targets send the same bean; the View argument tells the callback which one
        // was tapped.
        holder.rlLocalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, videoBean);
                }
            }
        });

        holder.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, videoBean);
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
        // The id is the position, so it follows the slot, not the video.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvVideoContent;
        View rlLocalVideo;
        TextView tvAddTime;
        CircularBeadImageView ivCover;
        View rlVideo;
        CheckBox cbLocalVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvVideoContent = itemView.findViewById(R.id.tv_video_content);
            rlLocalVideo = itemView.findViewById(R.id.ll_message_info);
            tvAddTime = itemView.findViewById(R.id.tv_add_time);
            ivCover = itemView.findViewById(R.id.iv_cover);
            rlVideo = itemView.findViewById(R.id.rl_video);
            cbLocalVideo = itemView.findViewById(R.id.cb_local_video);
        }
    }
}
