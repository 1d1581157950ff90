/*
 * Shows a flat list of VideoBean items two per row in a RecyclerView, picking a city or a school
 * layout from the fragmentType string. getItemCount halves the list, rounding up. onBindViewHolder
 * maps row r to list indexes 2r and 2r+1 and passes each to the city or school bind helper
 * together with that cell's views. An item whose id is "-1" is not bound as a video: the helpers
 * show tvNoMore and onBindViewHolder hides or blanks that cell. A click copies the current list,
 * drops a trailing "-1" item and opens VideosPlayActivity at the clicked index.
 */
package hk.taldazo.zheducation.module.smallvideo.adapter;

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
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 热门视频/同城视频
 */
public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ViewHolder> {
    Context context;
    List<VideoBean> dataList;
    /**
     * Compared with "city" in getItemViewType and in the ViewHolder constructor, so it must not be
     * null; any other value selects the school layout.
     */
    String fragmentType;//当前格式为同城,或者热门school

    OnClickCallBack onClickCallBack;

    /**
     * The list reference is stored as passed, not copied, so later changes to that list show up
     * after the next notify call.
     */
    public VideoRecyclerAdapter(Context context, String fragmentType, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.fragmentType = fragmentType;
        this.onClickCallBack = onClickCallBack;
    }


    /**
     * Replaces the list reference and rebinds every row; null is accepted because getItemCount and
     * onBindViewHolder both check for it.
     */
    public void updateData(List<VideoBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * viewType 1 inflates the city layout and anything else inflates the school layout. The holder
     * receives fragmentType so it looks up the view ids that exist in that layout.
     */
    @NonNull
    @Override
    public VideoRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view ;
        if( viewType == 1)
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_recycler_city_item, viewGroup, false);
        }else
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_recycler_school_item, viewGroup, false);

        }
        return new VideoRecyclerAdapter.ViewHolder(view, fragmentType);
    }

    /**
     * Ignores position, so every row has the same type: 1 when fragmentType is "city", otherwise
     * 2.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 2;
        if (fragmentType.equals("city")) {
            viewType = 1;
        }

        return viewType;
    }
    @Override
    public void onBindViewHolder(@NonNull VideoRecyclerAdapter.ViewHolder viewHolder, int row) {
        // When the list is null the size stays 0, the position check below fails and the row is
        // left unbound.
        int dataListSize = 0;
        if (dataList != null) {
            dataListSize = dataList.size();
        }
        // each row shows two videos
        int position = row * 2;

        // Example with 5 items: row 2 gives position 4, which is bound. nextPosition 5 is not
        // below 5, so the second cell becomes INVISIBLE.
        if (position < dataListSize) {
            viewHolder.rlVideo1.setVisibility(View.VISIBLE);
            VideoBean bean = dataList.get(position);
            if( getItemViewType(row)==1)
            {
                onBindCityVideoViewHolder(position,bean,viewHolder.rlVideo1,viewHolder.ivCover1,viewHolder.ivPlay1,viewHolder.civHeadPortrait1,viewHolder.tvVideoContent1,viewHolder.tvCityLocation1,viewHolder.tvNoMore);

            }else
            {
                onBindSchoolVideoViewHolder(position,bean,viewHolder.rlVideo1,viewHolder.ivCover1,viewHolder.ivPlay1,viewHolder.tvTag1,viewHolder.tvCityName1,viewHolder.tvUserName1,viewHolder.tvPlayCount1,viewHolder.tvNoMore);

            }



            // The helper has already shown tvNoMore for a "-1" item, so both cells are removed and
            // the row shows only that text. getId() must not return null here.
            if (bean.getId().equals("-1")) {
                viewHolder.rlVideo1.setVisibility(View.GONE);
                viewHolder.rlVideo2.setVisibility(View.GONE);
                return;
            }

            // The second cell is filled only when the list has an item at the next index.
            int nextPosition = position + 1;
            if (nextPosition < dataListSize) {
                viewHolder.rlVideo2.setVisibility(View.VISIBLE);
                bean = dataList.get(nextPosition);
                if( getItemViewType(row)==1)
                {
                    onBindCityVideoViewHolder(nextPosition,bean,viewHolder.rlVideo2,viewHolder.ivCover2,viewHolder.ivPlay2,viewHolder.civHeadPortrait2,viewHolder.tvVideoContent2,viewHolder.tvCityLocation2,viewHolder.tvNoMore);

                }else
                {
                    onBindSchoolVideoViewHolder(nextPosition,bean,viewHolder.rlVideo2,viewHolder.ivCover2,viewHolder.ivPlay2,viewHolder.tvTag2,viewHolder.tvCityName2,viewHolder.tvUserName2,viewHolder.tvPlayCount2,viewHolder.tvNoMore);

                }

                // INVISIBLE rather than GONE keeps the empty cell's layout space, so the first
                // cell keeps its place while tvNoMore is shown.
                if (bean.getId().equals("-1")) {
                    viewHolder.rlVideo2.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.rlVideo2.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * For a "-1" item it only shows tvNoMore and leaves the cell's other views untouched.
     * Otherwise it hides tvNoMore and fills the cover, avatar, play icon, distance and text.
     */
    public void onBindCityVideoViewHolder(int position,VideoBean bean, View rlVideo, CircularBeadImageView ivCover, ImageView ivPlay, CircleImageView civHeadPortrait, TextView tvVideoContent, TextView tvCityLocation, TextView tvNoMore) {
        if (bean.getId().equals("-1")) {
            tvNoMore.setVisibility(View.VISIBLE);
            return;
        } else {
            tvNoMore.setVisibility(View.GONE);
        }
        rlVideo.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(bean.getLogo())) {
            // Glide shows the rectangle default while loading and on failure; an empty logo loads
            // a plain gray color instead.
            Glide.with(context).load(bean.getLogo()).placeholder(R.mipmap.default_img_rectangle).error(R.mipmap.default_img_rectangle).into(ivCover);
        } else {
            Glide.with(context).load(R.color.gray).error(R.color.gray).into(ivCover);
        }

        if (!StringUtil.isEmpty(bean.getUserLogo())) {
            Glide.with(context).load(bean.getUserLogo()).error(R.mipmap.default_head_portrait).into(civHeadPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).error(R.mipmap.default_head_portrait).into(civHeadPortrait);
        }


        // The null check comes first because comparing with 1 unboxes the value. Only fileType 1
        // shows the play icon.
        if (bean.getFileType()!=null&&bean.getFileType() == 1) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }


        if (!StringUtil.isEmpty(bean.getUserLogo())) {
            Glide.with(context).load(bean.getUserLogo()).error(R.mipmap.default_head_portrait).into(civHeadPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).error(R.mipmap.default_head_portrait).into(civHeadPortrait);
        }
        // An empty distance is shown as "0".
        tvCityLocation.setText((StringUtil.isEmpty(bean.getDistance()) ? "0" : bean.getDistance()) + "");
        tvVideoContent.setText(bean.getContent());


        // The listener reads the dataList field at click time, so it passes the list as it is
        // then, not as it was at bind time. Only a "-1" item in the last place is removed.
        // Removing from the end leaves the captured position pointing at the same video.
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<VideoBean> playList = new ArrayList<>();
                playList.addAll(dataList);
                if (playList.get(playList.size() - 1).getId().equals("-1")) {
                    playList.remove(playList.get(playList.size()-1));
                }
                VideosPlayActivity.jump(context, playList, position);
            }
        });
    }


    /**
     * Same "-1" handling, cover and play-icon rules as the city helper. It also shows the first
     * label as a tag, plus city name, user name and play count.
     */
    public void onBindSchoolVideoViewHolder(int position,VideoBean bean, View rlVideo,CircularBeadImageView ivCover, ImageView ivPlay, TextView tvTag,TextView tvCityName, TextView tvUserName, TextView tvPlayCount, TextView tvNoMore) {

        if (bean.getId().equals("-1")) {
            tvNoMore.setVisibility(View.VISIBLE);
            return;
        } else {
            tvNoMore.setVisibility(View.GONE);
        }

        rlVideo.setVisibility(View.VISIBLE);

        if (!StringUtil.isEmpty(bean.getLogo())) {
            Glide.with(context).load(bean.getLogo()).placeholder(R.mipmap.default_img_rectangle).error(R.mipmap.default_img_rectangle).into(ivCover);
        } else {
            Glide.with(context).load(R.color.gray).error(R.color.gray).into(ivCover);
        }

        if (bean.getFileType()!=null&&bean.getFileType() == 1) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }

        // The tag is the first entry of getLables(), or empty when the list is null or empty. An
        // empty tag hides the tag view.
        String tag = "";
        if(bean.getLables()!=null && bean.getLables().size()>0)
        {
            tag = bean.getLables().get(0);
        }
        tvTag.setText(tag);
        if(StringUtil.isEmpty(tag))
        {
            tvTag.setVisibility(View.GONE);
        }else
        {
            tvTag.setVisibility(View.VISIBLE);

        }
        tvCityName.setText(bean.getCityName());
        tvUserName.setText(bean.getUserName());
        // Appending "" turns the getTotalUser() value into text for setText.
        tvPlayCount.setText(bean.getTotalUser()+"");


        // Same behaviour as the city click: a copy of the current list, with a trailing "-1" item
        // dropped, opened at the flat index.
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<VideoBean> playList = new ArrayList<>();
                playList.addAll(dataList);
                if (playList.get(playList.size() - 1).getId().equals("-1")) {
                    playList.remove(playList.get(playList.size()-1));
                }
                VideosPlayActivity.jump(context, playList, position);
            }
        });

    }


    /**
     * Rounds up so an odd last item still gets a row. For example, 5 items give 3 rows and 4 items
     * give 2.
     */
    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
        }
        return 0;
    }

    /**
     * Returns 0 for every row; RecyclerView uses this value only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Holds views for two cells per row. Only the city fields or the school fields are looked up,
     * depending on fragmentType; the other set stays null. The bind helper must therefore be
     * chosen with the same type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rlVideo1;
        CircularBeadImageView ivCover1;
        ImageView ivPlay1;
        CircleImageView civHeadPortrait1;
        TextView tvVideoContent1;
        TextView tvCityLocation1;

        View rlVideo2;
        CircularBeadImageView ivCover2;
        ImageView ivPlay2;
        CircleImageView civHeadPortrait2;
        TextView tvCityLocation2;
        TextView tvVideoContent2;
        /**
         * One tvNoMore per row, shared by both cells; each helper call sets its visibility.
         */
        TextView tvNoMore;


        TextView tvTag1;
        TextView tvCityName1;
        TextView tvUserName1;
        TextView tvPlayCount1;

        TextView tvTag2;
        TextView tvCityName2;
        TextView tvUserName2;
        TextView tvPlayCount2;

        /**
         * Uses the same "city" test as getItemViewType, so the ids it looks up match the layout
         * inflated in onCreateViewHolder.
         */
        public ViewHolder(View view, String fragmentType) {
            super(view);

            if (fragmentType.equals("city")) {
                rlVideo1 = view.findViewById(R.id.rl_video1);
                ivCover1 = view.findViewById(R.id.iv_cover1);
                ivPlay1 = view.findViewById(R.id.iv_play1);
                civHeadPortrait1 = view.findViewById(R.id.civ_head_portrait1);
                tvVideoContent1 = view.findViewById(R.id.tv_video_content1);
                tvCityLocation1 = view.findViewById(R.id.tv_city_location1);

                rlVideo2 = view.findViewById(R.id.rl_video2);
                ivCover2 = view.findViewById(R.id.iv_cover2);
                ivPlay2 = view.findViewById(R.id.iv_play2);
                civHeadPortrait2 = view.findViewById(R.id.civ_head_portrait2);
                tvCityLocation2 = view.findViewById(R.id.tv_city_location2);
                tvVideoContent2 = view.findViewById(R.id.tv_video_content2);
            } else {
                rlVideo1 = view.findViewById(R.id.rl_video1);
                ivCover1 = view.findViewById(R.id.iv_cover1);
                ivPlay1 = view.findViewById(R.id.iv_play1);
                tvTag1 = view.findViewById(R.id.tv_tag1);
                tvCityName1 = view.findViewById(R.id.tv_city_name1);
                tvUserName1 = view.findViewById(R.id.tv_user_name1);
                tvPlayCount1 = view.findViewById(R.id.tv_play_count1);

                rlVideo2 = view.findViewById(R.id.rl_video2);
                ivCover2 = view.findViewById(R.id.iv_cover2);
                ivPlay2 = view.findViewById(R.id.iv_play2);
                tvTag2 = view.findViewById(R.id.tv_tag2);
                tvCityName2 = view.findViewById(R.id.tv_city_name2);
                tvUserName2 = view.findViewById(R.id.tv_user_name2);
                tvPlayCount2 = view.findViewById(R.id.tv_play_count2);
            }
            // Looked up outside the branch because both layouts are expected to contain
            // tv_no_more.
            tvNoMore = view.findViewById(R.id.tv_no_more);
        }
    }
}
