/*
 * Binds school group items into RecyclerView rows that show a logo, the group name and a video
 * count, and turns a tap on a row into a jump to one of two video screens. The list is held by
 * reference and swapped whole by update, which redraws every row. The Context passed in is used
 * both to load images and to start the screens.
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

import com.bumptech.glide.Glide;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.school.SchoolTypeVideosActivity;
import hk.taldazo.zheducation.module.school.SchoolVideosActivity;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupItemBean;

import java.util.List;

/**
 * 学群适配器
 */
public class SchoolGroupAdapter extends RecyclerView.Adapter<SchoolGroupAdapter.ViewHolder> {

    /**
     * Not copied. A null list counts as zero rows in getItemCount, so onBindViewHolder is never
     * asked for a position in it.
     */
    List<SchoolGroupItemBean> dataList;
    Context context;

    public SchoolGroupAdapter(Context context, List<SchoolGroupItemBean> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change animation. Passing
     * null empties the view.
     */
    public void update(List<SchoolGroupItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_school_group_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        final SchoolGroupItemBean mySchoolGroupItemBean = dataList.get(position);

        // A missing or empty logo skips the network load and shows the default school image
        // directly. A logo URL that fails to load falls back to the same image through error().
        if (!StringUtil.isEmpty(mySchoolGroupItemBean.getLogo())) {
            Glide.with(context).load(mySchoolGroupItemBean.getLogo()).error(R.mipmap.my_school_default).into(viewHolder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.my_school_default).into(viewHolder.ivCover);
        }

        viewHolder.tv_school_group_name.setText(mySchoolGroupItemBean.getName());
        // For example, a total of 12 shows as 共12条视频.
        viewHolder.tv_group_video_count.setText("共" + mySchoolGroupItemBean.getTotalVideo() + "条视频");

        // The row view is looked up and the listener set again on each bind. The new listener
        // replaces the one from the holder's earlier bind, so a recycled row acts on the item it
        // now shows.
        viewHolder.view.findViewById(R.id.rl_school_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 open the type video list, types 2 and 4 the video list; both get
                // the id and the name. The type goes on as a string, and any other type makes the
                // tap do nothing.
                if (mySchoolGroupItemBean.getType() == 1) {
                    SchoolTypeVideosActivity.jump(context, "1", mySchoolGroupItemBean.getId(), mySchoolGroupItemBean.getName());
                } else if (mySchoolGroupItemBean.getType() == 2) {
                    SchoolVideosActivity.jump(context, "2", mySchoolGroupItemBean.getId(), mySchoolGroupItemBean.getName());
                } else if (mySchoolGroupItemBean.getType() == 3) {
                    SchoolTypeVideosActivity.jump(context, "3", mySchoolGroupItemBean.getId(), mySchoolGroupItemBean.getName());
                } else if (mySchoolGroupItemBean.getType() == 4) {
                    SchoolVideosActivity.jump(context, "4", mySchoolGroupItemBean.getId(), mySchoolGroupItemBean.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }


    /**
     * Looks up the child views once for each inflated row. view keeps the root so that binding can
     * find the clickable area.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCover;
        TextView tv_school_group_name, tv_group_video_count;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            tv_school_group_name = itemView.findViewById(R.id.tv_school_group_name);
            tv_group_video_count = itemView.findViewById(R.id.tv_group_video_count);
            ivCover = itemView.findViewById(R.id.img_school_cover);
        }

    }

}
