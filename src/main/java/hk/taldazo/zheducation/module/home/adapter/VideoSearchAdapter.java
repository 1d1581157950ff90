/*
 * Shows search-result videos as RecyclerView rows with a cover, author name, content, formatted
 * add time and praise count, plus a play icon for one file type. A tap on the cover goes to the
 * OnClickCallBack given at construction, together with that row's VideoBean, so the caller decides
 * what opening a result does. updateData swaps in a new list and redraws every row.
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

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.bumptech.glide.Glide;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.List;

public class VideoSearchAdapter extends RecyclerView.Adapter<VideoSearchAdapter.ViewHolder> {

    Context context;
    List<VideoBean> dataList;
    /**
     * May be null. Cover taps are then ignored.
     */
    OnClickCallBack onClickCallBack;

    public VideoSearchAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Replaces the list reference and rebinds all rows. A null list shows no rows.
     */
    public void updateData(List<VideoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_video_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoSearchAdapter.ViewHolder viewHolder, int position) {

        final VideoBean videoBean = dataList.get(position);

        if (!StringUtil.isEmpty(videoBean.getLogo())) {
            // A square default image shows while the logo loads and again if loading fails. When
            // there is no logo, the cover is filled with the gray colour resource instead.
            Glide.with(context).load(videoBean.getLogo()).placeholder(R.mipmap.default_img_square_1).error(R.mipmap.default_img_square_1).into(viewHolder.ivCover);

        } else {
            Glide.with(context).load(R.color.gray).error(R.color.gray).into(viewHolder.ivCover);
        }

        viewHolder.tvUserName.setText(videoBean.getUserName());
        viewHolder.tvComtent.setText(videoBean.getContent());
        viewHolder.tvAddtime.setText(StringUtil.formatDateStr(videoBean.getAddTime()));
        // String.valueOf is needed because setText with an int would treat the number as a string
        // resource id.
        viewHolder.tvGoodCount.setText(String.valueOf(videoBean.getTotalPraise()));

        viewHolder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(view, videoBean);
                }
            }
        });

        // Only file type 1 shows the play icon. Both branches are needed because a recycled row
        // keeps the visibility from its last bind.
        if (videoBean.getFileType() == 1) {
            viewHolder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPlay.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Returns the position as the id. RecyclerView uses this only when stable ids are switched on
     * with setHasStableIds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName, tvAddtime, tvComtent, tvGoodCount;
        CircularBeadImageView ivCover;
        ImageView ivPlay;

        public ViewHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvAddtime = view.findViewById(R.id.tv_addtime);
            tvComtent = view.findViewById(R.id.tv_comtent);
            tvGoodCount = view.findViewById(R.id.tv_good_count);
            ivPlay = view.findViewById(R.id.iv_play);
            ivCover = view.findViewById(R.id.iv_cover);
        }

    }

}
