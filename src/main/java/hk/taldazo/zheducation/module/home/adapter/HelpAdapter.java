/*
 * Lists help tutorial videos in a RecyclerView and shows each video's name. A tap on a row's cover
 * image is passed to an OnClickCallBack together with that row's VideoBean. updateData swaps the
 * whole list and redraws every row.
 */
package hk.taldazo.zheducation.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.List;

/***
 * 帮助教程
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; a null list shows zero rows.
     */
    List<VideoBean> dataList;
    OnClickCallBack onClickCallBack;

    public HelpAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<VideoBean> dataList) {
        // Replaces the reference rather than merging, then redraws all rows.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_help_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean is captured per bind, so the listener reports the video bound now, even after
        // the holder is recycled and rebound.
        final VideoBean videoBean = dataList.get(position);
        holder.tv_content.setText(videoBean.getName());
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the cover is clickable. With no callback, the tap is ignored.
                if(onClickCallBack!=null){
                    onClickCallBack.OnClickCall(view,videoBean);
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
        // Ids equal positions, so they change whenever the list changes.
        return position;
    }

    /**
     * Looks up each row view once per holder, so binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView ivPlay;
        CircularBeadImageView ivCover;

        public ViewHolder(View view) {
            super(view);
            tv_content = view.findViewById(R.id.tv_content);
            ivPlay = view.findViewById(R.id.iv_play);
            ivCover = view.findViewById(R.id.iv_cover);
        }

    }
}
