/*
 * Shows a list of users as rows with avatar, name, a role label and secondary text, in one of four
 * list modes fixed at construction. The mode is applied twice: onCreateViewHolder sets which parts
 * of the shared row layout are visible, and onBindViewHolder fills the text and attaches the
 * listeners that fit. Taps on the row, the avatar and, in mode 3, the close icon go to the
 * caller's callback with that row's bean. The follow and unfollow labels instead call attention,
 * which sends the request and flips the labels and the bean's isAttention flag once the server
 * answers.
 */
package hk.taldazo.zheducation.module.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.my.ChatActivity;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    Context context;
    List<UserCompleteInfoBean> dataList;
    /**
     * Receives row, avatar and mode-3 close-icon taps with the tapped UserCompleteInfoBean; when
     * null, those taps do nothing.
     */
    OnClickCallBack onClickCallBack;
    int type;//list mode (1-4), decides which parts of the item are shown

    public FriendAdapter(Context context,int type, List<UserCompleteInfoBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
        this.type = type;
    }

    /**
     * Keeps the given list by reference and redraws every row; a null list shows no rows because
     * getItemCount counts it as empty.
     */
    public void updateData(List<UserCompleteInfoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_friend_item, parent, false);
        // Visibility is set once per created view, not per bind, which works because type never
        // changes after construction. Modes 1 and 4 only hide the origin row; mode 2 also hides
        // both follow labels and shows the chat icon; mode 3 shows the origin row with its close
        // button.
        if(type == 1){
            view.findViewById(R.id.ll_origin).setVisibility(View.GONE);
        }else if(type == 2){
            view.findViewById(R.id.ll_origin).setVisibility(View.GONE);
            view.findViewById(R.id.iv_chat).setVisibility(View.VISIBLE);

            view.findViewById(R.id.tv_no_attention).setVisibility(View.GONE);
            view.findViewById(R.id.tv_attention).setVisibility(View.GONE);
        }else if(type == 3){
            view.findViewById(R.id.ll_origin).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_origin_close).setVisibility(View.VISIBLE);
        }else if(type == 4){
            view.findViewById(R.id.ll_origin).setVisibility(View.GONE);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserCompleteInfoBean userBean = dataList.get(position);
        // An empty logo loads the default head image directly; a set logo that fails to load falls
        // back to the same image.
        if (!StringUtil.isEmpty(userBean.getLogo())) {
            Glide.with(context).load(userBean.getLogo()).error(R.mipmap.default_head_portrait).into(holder.headPortrait);
        } else {
            Glide.with(context).load(R.mipmap.default_head_portrait).into(holder.headPortrait);
        }
        holder.tvName.setText(userBean.getName());
        // Role label: 1 is school, 2 is teacher, 3 is parent; any other value clears the text, so
        // a recycled row shows no earlier user's role.
        if(userBean.getType() == 1){
            holder.tvUserType.setText("学校");
        }else if(userBean.getType() == 2){
            holder.tvUserType.setText("老师");
        }else if(userBean.getType() == 3){
            holder.tvUserType.setText("家长");
        }else{
            holder.tvUserType.setText("");
        }
        // Mode 2 skips follow state because its follow labels were hidden when the view was
        // created. A null isAttention counts as not followed: null shows tvNoAttention, and
        // tapping it calls attention(1, ...), which on success shows tvAttention and sets the flag
        // to 1.
        if(type != 2){
            if(userBean.getIsAttention() == null || userBean.getIsAttention()==0){
                holder.tvNoAttention.setVisibility(View.VISIBLE);
                holder.tvAttention.setVisibility(View.GONE);

                // Both labels get listeners in either branch, because a request can swap which
                // label is visible without a rebind.
                holder.tvNoAttention.setOnClickListener(v -> attention(1,userBean,holder));
                holder.tvAttention.setOnClickListener(v -> attention(2,userBean,holder));
            }else if(userBean.getIsAttention()==1){
                holder.tvNoAttention.setVisibility(View.GONE);
                holder.tvAttention.setVisibility(View.VISIBLE);

                holder.tvAttention.setOnClickListener(v -> attention(2,userBean,holder));
                holder.tvNoAttention.setOnClickListener(v -> attention(1,userBean,holder));
            }
        }
        // holder.itemView here is the holder's own field, the ll_content_view child, not the whole
        // inflated row.
        holder.itemView.setOnClickListener(v -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, userBean);
            }
        });
        holder.headPortrait.setOnClickListener(v -> {
            if (onClickCallBack != null) {
                onClickCallBack.OnClickCall(v, userBean);
            }
        });

        // Secondary text: modes 1, 2 and 4 show the description alone with the second label
        // hidden; mode 3 shows the city with the school name as a visible second label.
        if(type == 1){
            holder.tvLabel1.setText(userBean.getDescription());
            holder.tvLabel2.setVisibility(View.GONE);
        }else if(type == 2){
            holder.tvLabel1.setText(userBean.getDescription());
            holder.tvLabel2.setVisibility(View.GONE);

            // Only mode 2 shows the chat icon, so only mode 2 attaches a listener that opens a
            // chat with this user's id and name.
            holder.ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.jump(context,userBean.getId(),userBean.getName());
                }
            });
        }else if(type == 3){
            holder.tvLabel1.setText(userBean.getCityName());
            holder.tvLabel2.setVisibility(View.VISIBLE);
            holder.tvLabel2.setText(userBean.getSchoolName());

            // The close icon reports through the same callback as a row tap; the callback can tell
            // them apart by the View it receives.
            holder.ivOriginClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onClickCallBack != null) {
                        onClickCallBack.OnClickCall(v, userBean);
                    }
                }
            });
        }else if(type == 4){
            holder.tvLabel1.setText(userBean.getDescription());
            holder.tvLabel2.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it names a slot in the list rather than a particular
        // user.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows RecyclerView.ViewHolder.itemView; it holds the ll_content_view child, which is
         * the view that gets the row click listener.
         */
        View itemView;
        CircleImageView headPortrait;
        TextView tvName;
        TextView tvUserType;

        View llLableView;
        TextView tvLabel1;
        TextView tvLabel2;

        View llOrigin;
        ImageView ivOriginIcon;
        TextView tvOriginTable;
        ImageView ivOriginClose;

        TextView tvNoAttention;
        TextView tvAttention;
        ImageView ivChat;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.ll_content_view);
            headPortrait = itemView.findViewById(R.id.img_head_portrait_camera);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUserType = itemView.findViewById(R.id.tv_user_type);

            llLableView = itemView.findViewById(R.id.ll_lable_view);
            tvLabel1 = itemView.findViewById(R.id.tv_label1);
            tvLabel2 = itemView.findViewById(R.id.tv_label2);

            llOrigin = itemView.findViewById(R.id.ll_origin);
            ivOriginIcon = itemView.findViewById(R.id.iv_origin_icon);
            ivChat = itemView.findViewById(R.id.iv_chat);
            tvOriginTable = itemView.findViewById(R.id.tv_origin);
            ivOriginClose = itemView.findViewById(R.id.iv_origin_close);

            tvNoAttention = itemView.findViewById(R.id.tv_no_attention);
            tvAttention = itemView.findViewById(R.id.tv_attention);
        }
    }

    /**
     * Sends a follow (type 1) or unfollow (type 2) request for userBean's id. The parameter type
     * shadows the mode field, so inside this method it is the action code. The views and the
     * bean's flag change only in onHandleSuccess, so nothing flips until the server answers; only
     * the success handler is overridden here.
     */
    private void attention(int type, UserCompleteInfoBean userBean,ViewHolder viewHolder){
        RetrofitFactoryUtill.getInstance(VideoApiService.class).attention(userBean.getId(), type).compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(context) {
                    @Override
                    protected void onHandleSuccess(String s) {
                        if(type == 1){
                            viewHolder.tvAttention.setVisibility(View.VISIBLE);
                            viewHolder.tvNoAttention.setVisibility(View.GONE);
                            // Stores the new state on the bean so a later rebind of this row shows
                            // the same label.
                            userBean.setIsAttention(1);
                        }else if(type == 2){
                            viewHolder.tvAttention.setVisibility(View.GONE);
                            viewHolder.tvNoAttention.setVisibility(View.VISIBLE);
                            userBean.setIsAttention(0);
                        }
                    }
                });
    }
}
