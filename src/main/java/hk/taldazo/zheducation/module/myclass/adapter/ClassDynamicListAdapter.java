/*
 * Binds a list of VideoBean posts to rows of the layout_class_dynamic_item layout in a
 * RecyclerView. Each bind loads the avatar and the cover with Glide, falling back to bundled
 * default images. It shows a play icon only for file type 1, picks a red or gray like icon from
 * the praise flag, and rebuilds the row's label chips. Six clickable views all report the clicked
 * view, the bound position and the bean to one shared OnClickCallBack, so the receiver tells the
 * actions apart by the view. updateData swaps the list and redraws every row.
 */
package hk.taldazo.zheducation.module.myclass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.utils.LayoutUtil;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.CircularBeadImageView;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.List;

public class ClassDynamicListAdapter extends RecyclerView.Adapter<ClassDynamicListAdapter.ViewHolder> {
    Context context;
    List<VideoBean> dataList;

    public ClassDynamicListAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Keeps the given list reference rather than a copy, and notifyDataSetChanged makes
     * RecyclerView rebind every visible row. Passing null makes getItemCount report zero rows.
     */
    public void updateData(List<VideoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params for the row's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_class_dynamic_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * May be null; every click listener below checks it before forwarding, so a null callback just
     * makes clicks do nothing.
     */
    OnClickCallBack onClickCallBack;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final VideoBean videoBean = dataList.get(position);
        // A null entry returns before any view or listener on the holder is touched.
        if (videoBean == null) {
            return;
        }

        // A null or empty avatar URL loads the default head image directly, and error() shows the
        // same image when a URL fails to load.
        if (!StringUtil.isEmpty(videoBean.getUserLogo())) {
            Glide.with(context).load(videoBean.getUserLogo()).error(R.mipmap.default_head_portrait).into(holder.headPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).into(holder.headPortrait);
        }

        if (!StringUtil.isEmpty(videoBean.getLogo())) {
            // The same default cover is used as the placeholder while loading, as the error image,
            // and when no logo URL exists.
            Glide.with(context).load(videoBean.getLogo()).placeholder(R.mipmap.default_img_across_2).error(R.mipmap.default_img_across_2).into(holder.ivCover);
        } else {
            Glide.with(context).load(R.mipmap.default_img_across_2).into(holder.ivCover);
        }

        // Both branches set visibility because holders are recycled, so a row reused from a type-1
        // item must hide its play icon again.
        if (videoBean != null && videoBean.getFileType() == 1) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }

        // isPraise is a boxed value, so the null check comes before unboxing to avoid a
        // NullPointerException. Null or any value other than 1 gives the gray icon.
        if (videoBean.getIsPraise() != null && videoBean.getIsPraise() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.comment_good_red);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // bounds must be set first. The red icon is 13dp square and the gray one is 12dp.
            drawable.setBounds(0, 0, LayoutUtil.dip2px(context, 13), LayoutUtil.dip2px(context, 13));
            holder.tvGood.setCompoundDrawables(drawable, null, null, null);

        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.comment_good_gray);
            drawable.setBounds(0, 0, LayoutUtil.dip2px(context, 12), LayoutUtil.dip2px(context, 12));
            holder.tvGood.setCompoundDrawables(drawable, null, null, null);

        }

        holder.tvName.setText(videoBean.getUserName());

        holder.tvContent.setText(videoBean.getContent());
        holder.tvTime.setText(StringUtil.formatDateStr(videoBean.getAddTime()));


        // Clears chips left by the item this recycled holder showed before, otherwise labels would
        // pile up across binds.
        holder.llLable.removeAllViews();
        if (videoBean.getLables() != null) {
            for (int i = 0; i < videoBean.getLables().size(); i++) {
                String lable = videoBean.getLables().get(i);
                TextView textView = new TextView(context);
                textView.setText(lable);
                // Padding and margins here are raw pixels, not dp.
                textView.setPadding(10, 0, 10, 0);
                textView.setBackgroundResource(R.drawable.radius_15dp_yellow_bg);

                // The view is added first so the LinearLayout gives it default layout params.
                // Before addView, getLayoutParams would be null and the copy below could not be
                // made.
                holder.llLable.addView(textView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textView.getLayoutParams());
                layoutParams.setMargins(10,0,10,0);
                textView.setLayoutParams(layoutParams);
            }
        }


        // Each listener captures the position and bean from this bind, so a click reports the
        // values from the last time the row was bound.
        holder.headPortrait.setOnClickListener((View v) -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, position, videoBean);
            }
        });

        holder.ivCover.setOnClickListener((View v) -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, position, videoBean);
            }
        });

        holder.tvShare.setOnClickListener((View v) -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, position, videoBean);
            }
        });

        holder.tvComment.setOnClickListener((View v) -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, position, videoBean);
            }
        });

        holder.tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, position, videoBean);
                }
            }
        });
        holder.addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, position, videoBean);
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

        // The item id is just the adapter position.
        return position;
    }


    /**
     * Looks up each child view once per inflated row so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        CircleImageView headPortrait;
        TextView tvName;
        LinearLayout llLable;
        TextView tvContent;
        ImageView ivPlay;
        TextView tvTime;
        TextView tvShare;
        TextView tvComment;
        TextView tvGood;

        View addComment;

        CircularBeadImageView ivCover;

        public ViewHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.img_head_portrait_camera);
            tvName = itemView.findViewById(R.id.tv_name);
            llLable = itemView.findViewById(R.id.ll_lable);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivPlay = itemView.findViewById(R.id.iv_play);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvShare = itemView.findViewById(R.id.tv_share);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvGood = itemView.findViewById(R.id.tv_good);
            addComment = itemView.findViewById(R.id.add_comment);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
