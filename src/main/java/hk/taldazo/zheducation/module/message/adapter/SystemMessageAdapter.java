/*
 * Binds system-message records to RecyclerView rows showing a title, a formatted time and the
 * content text. Clicking the item view opens SystemMessageInfoActivity with the tapped message
 * bean. The list is held by reference, swapped wholesale by updateData, and treated as empty when
 * null.
 */
package hk.taldazo.zheducation.module.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.my.SystemMessageInfoActivity;
import hk.taldazo.zheducation.net.dot.message.SystemMessageBean;

import java.util.List;

public class  SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {

    Context context;
    List<SystemMessageBean> dataList;
    OnClickCallBack onClickCallBack;

    public SystemMessageAdapter(Context context, List<SystemMessageBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Replaces the list reference without copying it and rebinds all rows.
     */
    public void updateData(List<SystemMessageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_system_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bean is captured as final so the click listener hands this exact bean to the detail
        // screen.
        final SystemMessageBean systemMessageBean = dataList.get(position);

        holder.tvTitle.setText(systemMessageBean.getTitle());
        holder.tvTime.setText(StringUtil.formatDateStr(systemMessageBean.getAddTime()));
        holder.tvContent.setText(systemMessageBean.getContent());

        // A new listener is set on each bind, so a recycled row opens the message now bound to it
        // rather than the one it showed before.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump uses the context stored in the adapter, not the clicked view's context.
                SystemMessageInfoActivity.jump(context, systemMessageBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it tracks the slot and not the message.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgHeadPortrait;
        View llItem;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            imgHeadPortrait = view.findViewById(R.id.img_head_portrait);
            // Here the click target is the ll_item child, whereas FriendMessageAdapter uses the
            // row root.
            llItem = view.findViewById(R.id.ll_item);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
