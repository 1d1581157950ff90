/*
 * Renders a feed of posts with author avatar, cover, labels, audit status, praise count and text,
 * followed by one fixed footer row. getItemCount adds the footer, getItemViewType marks every row
 * except the last as a content row, and onBindViewHolder fills in only content rows. The avatar,
 * cover, comment, praise and share views on a row all report to the one OnClickCallBack with the
 * row position and bean, and the caller decides what each action does. updateData replaces the
 * whole list and redraws every row.
 */
package hk.taldazo.zheducation.module.my.adapter;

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

public class DynamicListAdapter extends RecyclerView.Adapter<DynamicListAdapter.ViewHolder> {
    Context context;
    List<VideoBean> dataList;
    OnClickCallBack onClickCallBack;

    public DynamicListAdapter(Context context, List<VideoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void updateData(List<VideoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Example: 2 posts give a count of 3, so positions 0 and 1 return type 1 and position 2
     * returns footer type 2. A null or empty list yields only the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItemCount() > 1 && position < getItemCount() - 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_dynamic_item, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recycler_last_item, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Only content rows read dataList. The footer's position equals dataList.size() and would
        // be out of range.
        if (getItemViewType(position) == 1) {
            VideoBean videoBean = dataList.get(position);
            if (!StringUtil.isEmpty(videoBean.getUserLogo())) {
                Glide.with(context).load(videoBean.getUserLogo()).error(R.mipmap.default_head_portrait).into(viewHolder.headPortrait);
            } else {
                Glide.with(context).load(R.mipmap.default_head_portrait).into(viewHolder.headPortrait);
            }
            // With a cover URL, the wide default image shows while loading and on failure. Without
            // one, a gray color is loaded, and the default image is used only as the error
            // fallback.
            if (!StringUtil.isEmpty(videoBean.getLogo())) {
                Glide.with(context).load(videoBean.getLogo()).placeholder(R.mipmap.default_img_across_1).error(R.mipmap.default_img_across_1).into(viewHolder.ivCover);
            } else {
                Glide.with(context).load(R.color.gray).error(R.mipmap.default_img_across_1).into(viewHolder.ivCover);
            }
            // File type 1 shows the play icon over the cover, and any other type hides it.
            if (videoBean != null && videoBean.getFileType()==1) {
                viewHolder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivPlay.setVisibility(View.GONE);
            }

            // Label views are created on each bind, so the container is emptied first; otherwise a
            // recycled row would keep the previous post's labels.
            viewHolder.llLable.removeAllViews();
            if (videoBean.getLables() != null) {
                for (int i = 0; i < videoBean.getLables().size(); i++) {
                    String labName = videoBean.getLables().get(i);
                    TextView textView = new TextView(context);
                    textView.setText(labName);
                    textView.setPadding(10, 0, 10, 0);
                    textView.setBackgroundResource(R.drawable.radius_15dp_yellow_bg);
                    // The view is added before its margins are set because the copying
                    // LayoutParams constructor reads textView.getLayoutParams(), which addView
                    // fills with the parent's default params. Padding and margins here are raw
                    // pixels, not dp.
                    viewHolder.llLable.addView(textView);
                    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(textView.getLayoutParams());
                    marginParams.setMargins(10, 0, 10, 0);
                    textView.setLayoutParams(marginParams);
                }
            }
            // The status view is hidden at the start of each bind and shown again only by the
            // checks below. The audit check follows the disabled check without an else, so audit
            // types "0", "1" and "3" overwrite the disabled text, while other audit values keep
            // whatever the disabled check set.
            viewHolder.tvAuditType.setVisibility(View.GONE);
            if (videoBean.getIsDisabled() != null && videoBean.getIsDisabled() == 1) {
                viewHolder.tvAuditType.setVisibility(View.VISIBLE);
                viewHolder.tvAuditType.setText("已经下架");
            }if (videoBean.getAuditType() != null) {
                if (videoBean.getAuditType().equals("0")) {
                    viewHolder.tvAuditType.setVisibility(View.VISIBLE);
                    viewHolder.tvAuditType.setText("待审核");
                } else if (videoBean.getAuditType().equals("1")) {
                    viewHolder.tvAuditType.setVisibility(View.VISIBLE);
                    viewHolder.tvAuditType.setText("系统审核失败");
                }else if(videoBean.getAuditType().equals("3")){
                    viewHolder.tvAuditType.setVisibility(View.VISIBLE);
                    viewHolder.tvAuditType.setText("人工审核不通过");
                }
            }
            viewHolder.tvName.setText(videoBean.getUserName());
            viewHolder.tvTime.setText(StringUtil.formatDateStr(videoBean.getAddTime()));
            // A praised post (isPraise 1) gets the red icon at 13dp; every other post gets the
            // plain icon at 12dp. setBounds is needed because setCompoundDrawables draws the
            // drawable using its own bounds. Both branches show the total praise count.
            if (videoBean.getIsPraise() != null && videoBean.getIsPraise() == 1) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.small_good_red_icon);
                drawable.setBounds(0, 0, LayoutUtil.dip2px(context, 13f), LayoutUtil.dip2px(context, 13f));
                viewHolder.tvGood.setCompoundDrawables(drawable, null, null, null);
                viewHolder.tvGood.setText(String.valueOf(videoBean.getTotalPraise()));
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.smail_good);
                drawable.setBounds(0, 0, LayoutUtil.dip2px(context, 12f), LayoutUtil.dip2px(context, 12f));
                viewHolder.tvGood.setCompoundDrawables(drawable, null, null, null);
                viewHolder.tvGood.setText(String.valueOf(videoBean.getTotalPraise()));
            }
            // Empty content hides the text view. Visibility is set in both branches because the
            // holder may have been used for a different post before.
            if (StringUtil.isEmpty(videoBean.getContent())) {
                viewHolder.tvContent.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(videoBean.getContent());
            }
            // All five listeners pass the same position and bean to the callback, and the caller
            // tells the actions apart by the clicked view.
            viewHolder.headPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickCallBack != null) {
                        onClickCallBack.OnClickCall(view, position, videoBean);
                    }
                }
            });
            viewHolder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickCallBack != null) {
                        onClickCallBack.OnClickCall(view, position, videoBean);
                    }
                }
            });
            viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickCallBack != null) {
                        onClickCallBack.OnClickCall(view, position, videoBean);
                    }
                }
            });

            viewHolder.tvGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickCallBack != null) {
                        onClickCallBack.OnClickCall(view, position, videoBean);
                    }
                }
            });
            viewHolder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickCallBack != null) {
                        onClickCallBack.OnClickCall(view, position, videoBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The added 1 is the footer row, which is present even when the list is null.
        return dataList != null ? 1 + dataList.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than posts.
        return position;
    }

    /**
     * The footer layout shares this holder as well. Footer rows are never bound, so only content
     * rows use these looked-up views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headPortrait;
        TextView tvName, tvContent, tvTime, tvGood, tvComment, tvShare, tvAuditType;
        LinearLayout llLable;
        CircularBeadImageView ivCover;
        View rlVideo;
        ImageView ivPlay;

        public ViewHolder(View view) {
            super(view);
            rlVideo = view;
            headPortrait = view.findViewById(R.id.img_head_portrait_camera);
            tvName =  view.findViewById(R.id.tv_name);
            llLable =  view.findViewById(R.id.ll_lable);
            tvContent =  view.findViewById(R.id.tv_content);
            ivPlay =  view.findViewById(R.id.iv_play);
            tvTime =  view.findViewById(R.id.tv_time);
            tvShare =  view.findViewById(R.id.tv_share);
            tvComment =  view.findViewById(R.id.tv_comment);
            tvGood = view.findViewById(R.id.tv_good);
            tvAuditType = view.findViewById(R.id.tv_audit_type);
            ivCover =  view.findViewById(R.id.iv_cover);
        }
    }
}
