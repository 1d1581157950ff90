/*
 * Lays out a video list as rows of three tiles followed by one footer row, binding each tile from
 * a VideoBean and opening playback on click. getItemCount and getItemViewType turn the flat
 * dataList into row positions, and onBindViewHolder maps row p to list indices 3p to 3p+2. The two
 * onBindVideoViewHolder overloads fill either a normal video tile or the draft tile. A draft entry
 * (file type -1) in a row's first slot takes the local-video view instead of the first video tile,
 * and clicking it opens MyLocalVideoActivity. The type given at construction picks the icon shown
 * beside each praise count.
 */
package hk.taldazo.zheducation.module.smallvideo.adapter;

import android.content.Context;
import android.content.Intent;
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

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.my.MyLocalVideoActivity;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list reference it is given; updateData swaps that reference and redraws every row.
 */
public class SimpleVideoRecyclerAdapter extends RecyclerView.Adapter<SimpleVideoRecyclerAdapter.ViewHolder> {
    List<VideoBean> dataList ;
    /**
     * 1 shows a like icon beside the praise count; any other value shows a star icon with the same
     * count.
     */
    Integer type ;
    Context context ;
    OnClickCallBack onClickCallBack ;
    public SimpleVideoRecyclerAdapter(final Context context, Integer type, List<VideoBean> dataList, OnClickCallBack onClickCallBack){
        this.context = context ;
        this.dataList = dataList ;
        this.type = type ;
        this.onClickCallBack = onClickCallBack ;
    }
    public void updateData(List<VideoBean> mDataList){
        this.dataList = mDataList ;
        this.notifyDataSetChanged();
    }
    @NonNull
    @Override
    public SimpleVideoRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 rows get the three-tile layout; every other type gets the footer layout.
        if(viewType==1){
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_simple_video_recycler_item, parent, false);//自己的布局
            return new ViewHolder(view);
        }
        else {
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_last_item, parent, false);//自己的布局
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except the last is a video row. The last position, which is the only one
        // when the list is null or empty, is the footer. Example: 7 videos give 4 items; positions
        // 0 to 2 are type 1 and position 3 is type 2.
        if(getItemCount()>1&&(position<getItemCount()-1)){
            return 1 ;
        }
        else {
            return 2 ;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleVideoRecyclerAdapter.ViewHolder holder, final int position) {
        // Footer rows are not bound at all; only type 1 rows are filled.
        int viewType = getItemViewType(position);
        if(viewType==1){
            int size = dataList!=null?dataList.size():0 ;
            // each row shows three videos
            int drawPosition = position*3 ;
            // The first slot always has an item, because getItemCount makes one video row per
            // started group of three. A draft in that slot shows the local-video view and hides
            // the first video tile.
            if(drawPosition<size) {
                VideoBean data1 = dataList.get(drawPosition);
                if(data1.getFileType()!=null&&data1.getFileType().intValue()==-1){//草稿类型
                    holder.rlLocalVideo.setVisibility(View.VISIBLE);
                    holder.rlVideo1.setVisibility(View.GONE);
                    onBindVideoViewHolder(drawPosition,data1,holder.rlLocalVideo, holder.ivLocalCover,holder.tvLocalCount);
                }
                else {
                    holder.rlVideo1.setVisibility(View.VISIBLE);
                    holder.rlLocalVideo.setVisibility(View.GONE);
                    onBindVideoViewHolder(drawPosition,data1,holder.rlVideo1, holder.ivCover1, holder.tvTag1,holder.tvAuditType1,holder.iv_icon1,holder.ivPlay1);
                }
            }
            // Empty second and third slots are made INVISIBLE rather than GONE, so they still take
            // up layout space. Example: with 7 videos, row 2 shows index 6 and hides slots 2 and
            // 3.
            drawPosition++;
            if(drawPosition<size) {
                VideoBean data2 = dataList.get(drawPosition);
                holder.rlVideo2.setVisibility(View.VISIBLE);
                onBindVideoViewHolder(drawPosition,data2,holder.rlVideo2, holder.ivCover2, holder.tvTag2,holder.tvAuditType2,holder.iv_icon2,holder.ivPlay2);
            }
            else {
                holder.rlVideo2.setVisibility(View.INVISIBLE);
            }
            drawPosition++;
            if(drawPosition<size) {
                VideoBean data3 = dataList.get(drawPosition);
                holder.rlVideo3.setVisibility(View.VISIBLE);
                onBindVideoViewHolder(drawPosition,data3,holder.rlVideo3, holder.ivCover3, holder.tvTag3,holder.tvAuditType3,holder.iv_icon3,holder.ivPlay3);
            }
            else {
                holder.rlVideo3.setVisibility(View.INVISIBLE);
            }
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rlLocalVideo;
        ImageView ivLocalCover;
        TextView tvLocalCount;
        View rlVideo1;
        ImageView ivPlay1;
        ImageView ivCover1;
        TextView tvAuditType1;
        TextView tvTag1;
        ImageView iv_icon1;
        View rlVideo2;
        ImageView ivPlay2;
        ImageView ivCover2;
        TextView tvAuditType2;
        TextView tvTag2;
        ImageView iv_icon2;
        View rlVideo3;
        ImageView ivPlay3;
        ImageView ivCover3;
        TextView tvAuditType3;
        TextView tvTag3;
        ImageView iv_icon3;

        /**
         * Looks up the ids of both layouts. In the footer layout, any id not found leaves its
         * field null; footer rows are never bound, so those fields are not read.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rlLocalVideo = itemView.findViewById(R.id.rl_local_video);
            ivLocalCover = itemView.findViewById(R.id.iv_local_cover);
            tvLocalCount = itemView.findViewById(R.id.tv_draft_count);

            rlVideo1 = itemView.findViewById(R.id.rl_video1);
            ivPlay1 = itemView.findViewById(R.id.iv_play1);
            ivCover1 = itemView.findViewById(R.id.iv_cover1);
            tvAuditType1 = itemView.findViewById(R.id.tv_audit_type1);
            tvTag1 = itemView.findViewById(R.id.tv_tag1);
            iv_icon1 = itemView.findViewById(R.id.iv_icon1);

            rlVideo2 = itemView.findViewById(R.id.rl_video2);
            ivPlay2 = itemView.findViewById(R.id.iv_play2);
            ivCover2 = itemView.findViewById(R.id.iv_cover2);
            tvAuditType2 = itemView.findViewById(R.id.tv_audit_type2);
            tvTag2 = itemView.findViewById(R.id.tv_tag2);
            iv_icon2 = itemView.findViewById(R.id.iv_icon2);

            rlVideo3 = itemView.findViewById(R.id.rl_video3);
            ivPlay3 = itemView.findViewById(R.id.iv_play3);
            ivCover3 = itemView.findViewById(R.id.iv_cover3);
            tvAuditType3 = itemView.findViewById(R.id.tv_audit_type3);
            tvTag3 = itemView.findViewById(R.id.tv_tag3);
            iv_icon3 = itemView.findViewById(R.id.iv_icon3);
        }
    }
    @Override
    public int getItemCount() {
        // The row count is ceil(size / 3) plus one footer row. Example: 6 videos give 2 + 1 = 3
        // rows, 7 videos give 3 + 1 = 4, and a null or empty list gives only the footer.
        return dataList!=null?(1+(dataList.size()%3==0?dataList.size()/3:dataList.size()/3+1)):1;
    }
    /**
     * Fills one normal tile: status label, cover, icon with praise count, play overlay and click
     * handler. Nothing is drawn for a null item.
     */
    public void onBindVideoViewHolder(final int position,VideoBean data,View v,ImageView ivCover,TextView tvTag,TextView tvAuditType,ImageView iv_icon,ImageView ivPlay){
        if(data!=null){
            // Hidden first, so a recycled view does not keep the label of a previous item.
            tvAuditType.setVisibility(View.GONE);
            // A disabled item shows its label whatever its audit type. Otherwise only audit types
            // "0", "1" and "3" show a label, and any other value, or null, leaves it hidden.
            if(data.getIsDisabled()!=null&&data.getIsDisabled().intValue()==1){
                tvAuditType.setVisibility(View.VISIBLE);
                tvAuditType.setText("已经下架");
            }
            else {
                if(data.getAuditType()!=null){
                    if(data.getAuditType().equals("0")){
                        tvAuditType.setVisibility(View.VISIBLE);
                        tvAuditType.setText("待审核");
                    }
                    else if(data.getAuditType().equals("1")){
                        tvAuditType.setVisibility(View.VISIBLE);
                        tvAuditType.setText("系统审核失败");
                    }
                    else if(data.getAuditType().equals("3")){
                        tvAuditType.setVisibility(View.VISIBLE);
                        tvAuditType.setText("人工审核不通过");
                    }
                }

            }
            // An empty logo loads the default square image, and a logo URL that fails to load
            // falls back to the same image.
            if(!StringUtil.isEmpty(data.getLogo())){
                Glide.with(context).load(data.getLogo())
                        .placeholder(R.mipmap.default_img_square_1)
                        .error(R.mipmap.default_img_square_1)
                        .into(ivCover);
            }
            else{
                Glide.with(context).load(R.mipmap.default_img_square_1).into(ivCover);
            }
            v.setVisibility(View.VISIBLE);
            // Both branches show the total praise count, or 0 when it is null; only the icon
            // depends on type.
            if(type==1){
                iv_icon.setImageResource(R.mipmap.video_good_icon);
                tvTag.setText(String.valueOf(data.getTotalPraise()!=null?data.getTotalPraise():0));
            }
            else {
                iv_icon.setImageResource(R.mipmap.star_icon);
                tvTag.setText(String.valueOf(data.getTotalPraise()!=null?data.getTotalPraise():0));
            }
            // The play overlay shows only for file type 1.
            if(data.getFileType()!=null&&data.getFileType().intValue()==1){
                ivPlay.setVisibility(View.VISIBLE);
            }
            else {
                ivPlay.setVisibility(View.GONE);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the list current at click time, not at bind time, so later updateData
                    // calls are reflected in the play list.
                    List<VideoBean> playList = new ArrayList<>();
                    playList.addAll(dataList);
                    int index = position ;
                    // the leading draft entry is not playable
                    if(playList.get(0).getFileType()!=null&&playList.get(0).getFileType().intValue()==-1){
                        // Removing the draft shifts every video left by one, so the index is
                        // decremented to keep pointing at the clicked video. Example: [draft, a,
                        // b] with b clicked at position 2 plays [a, b] from index 1.
                        playList.remove(0);
                        index-- ;
                    }
                    VideosPlayActivity.jump(context,playList,index);
                }
            });
        }
    }

    /**
     * Fills the draft tile only when the item's file type is -1; for any other item the views are
     * left untouched. The count text wraps the item's content field in the count caption, and a
     * click starts MyLocalVideoActivity from the adapter's context.
     */
    public void onBindVideoViewHolder(final int position,VideoBean data,View v,ImageView ivCover,TextView tvCount){
        if(data.getFileType()!=null&&data.getFileType().intValue()==-1) {
            if (!StringUtil.isEmpty(data.getLogo())) {
                Glide.with(context).load(data.getLogo())
                        .placeholder(R.mipmap.default_img_square_1)
                        .error(R.mipmap.default_img_square_1)
                        .into(ivCover);
            } else {
                Glide.with(context).load(R.mipmap.default_img_square_1).into(ivCover);
            }
            tvCount.setText("(" + data.getContent() + "个作品)");
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyLocalVideoActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }
}
