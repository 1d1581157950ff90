/*
 * Shows downloaded videos, each with a cover, a date and text. In edit mode each row also shows a
 * check box that records the selection on the bean itself. updateData swaps in both the list and
 * the edit flag and then redraws every row, so edit mode is switched by calling it again. Taps on
 * the row and on the video area are passed to the caller's OnClickCallBack together with the
 * position and the bean.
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

public class DownloadVideoAdapter extends RecyclerView.Adapter<DownloadVideoAdapter.ViewHolder> {
    Context context;
    List<VideoBean> dataList;
    OnClickCallBack onClickCallBack;
    /**
     * Defaults to false until updateData sets it, so an adapter built only through the constructor
     * hides the check boxes.
     */
    boolean isEdite;

    public DownloadVideoAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<VideoBean> dataList, boolean isEdite) {
        this.dataList = dataList;
        this.isEdite = isEdite;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_download_video_item, viewGroup, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final VideoBean videoBean = dataList.get(position);
        // An empty logo loads the default square image as the content; a non-empty logo shows the
        // default image only as a placeholder while it loads.
        if (!StringUtil.isEmpty(videoBean.getLogo())) {
            Glide.with(context).load(videoBean.getLogo()).placeholder(R.mipmap.default_img_square_1).into(viewHolder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.default_img_square_1).into(viewHolder.ivCover);
        }

        if (isEdite) {
            viewHolder.cbLocalVideo.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked. A recycled holder still carries the
            // listener bound to its previous bean, and setting the checked state would otherwise
            // write that state into the wrong bean.
            viewHolder.cbLocalVideo.setOnCheckedChangeListener(null);
            viewHolder.cbLocalVideo.setChecked(videoBean.isSelectd());
            viewHolder.cbLocalVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The selection is stored on the VideoBean, so it survives scrolling and the
                    // caller can read the chosen items from its list.
                    videoBean.setSelectd(isChecked);
                }
            });
        } else {
            // Outside edit mode only the visibility changes; the checked state and listener from
            // an earlier edit-mode bind stay on the hidden box.
            viewHolder.cbLocalVideo.setVisibility(View.GONE);
        }
        viewHolder.tvAddTime.setText(StringUtil.formatDateStr(videoBean.getAddTime()));
        viewHolder.tvVideoContent.setText(videoBean.getContent());
        // Both clickable areas report through the same callback, and the caller tells them apart
        // by the view it receives.
        viewHolder.rlLocalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(view, position, videoBean);
                }
            }
        });
        viewHolder.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(view, position, videoBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, and no footer row is added here.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than videos.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvVideoContent, tvAddTime;
        CircularBeadImageView ivCover;
        View rlLocalVideo, rlVideo;
        CheckBox cbLocalVideo;

        public ViewHolder(View view) {
            super(view);
            tvVideoContent = view.findViewById(R.id.tv_video_content);
            rlLocalVideo =  view.findViewById(R.id.ll_message_info);
            tvAddTime = view.findViewById(R.id.tv_add_time);
            ivCover =  view.findViewById(R.id.iv_cover);
            rlVideo = view.findViewById(R.id.rl_video);
            cbLocalVideo = view.findViewById(R.id.cb_local_video);
        }
    }
}
