/*
 * Feeds an ExpandableListView with comments as groups and their replies as children. A collapsed
 * comment shows at most two replies plus a "展开" row. An expanded one shows every reply plus a
 * trailing "收起回复" row. getChildrenCount and getChildView must agree on that layout: both read the
 * isExpand flag stored on each CommentDetailBean, and the two control rows flip that flag and call
 * notifyDataSetChanged so the list asks again for counts and views. Tapping a like icon on either
 * row kind checks login and user type, updates the bean and the icon at once, then reports the
 * change through praise.
 */
package hk.taldazo.zheducation.module.smallvideo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.CommentDetailBean;
import hk.taldazo.zheducation.net.dot.video.ReplyDetailBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "CommentExpandAdapter";
    /**
     * Built once in the constructor and shared by every like-click handler, for the not-logged-in
     * and no-role prompts.
     */
    CommonDialog commonDialog;
    /**
     * 评论内容
     */
    private List<CommentDetailBean> commentBeanList;
    private Context context;
    private int pageIndex = 1;

    /**
     * The list is kept by reference and must not be null, since getGroupCount calls size on it.
     */
    public CommentExpandAdapter(Context context, List<CommentDetailBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
        commonDialog = new CommonDialog(context);
    }

    /**
     * Only swaps the list reference; expand and like state live inside the beans, so the new beans
     * bring whatever flags they already carry.
     */
    public void updateData(List<CommentDetailBean> commentBeanList) {
        this.commentBeanList = commentBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        CommentDetailBean commentBean = commentBeanList.get(groupPosition);
        if (commentBean != null && commentBean.getCommentList() != null) {
            // When expanded with three or more replies, one extra row is added for the collapse
            // control; when collapsed, the count is capped at three, with the third row drawn as
            // the expand control. With 5 replies, collapsed gives 3 (two replies plus the expand
            // row) and expanded gives 6 (five replies plus the collapse row). With fewer than
            // three replies, the count is the reply count in both states.
            if (commentBean.isExpand())
                return commentBean.getCommentList().size() >= 3 ? commentBean.getCommentList().size() + 1 : commentBean.getCommentList().size();
            else
                return (commentBean.getCommentList().size() <= 3) ? commentBean.getCommentList().size() : 3;
        }
        // A null bean or a null reply list yields no children.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).getCommentList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id combines the group and child positions, so ids follow positions rather than the
        // reply beans.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A layout is inflated only when no recycled view is offered; the GroupHolder kept in the
        // tag saves the view lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (GroupHolder) convertView.getTag();

        final CommentDetailBean commentDetailBean = commentBeanList.get(groupPosition);
        // Loads the avatar into the circular view, falling back to the launcher icon when loading
        // fails.
        Glide.with(context).load(commentDetailBean.getUserLogo()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.mipmap.ic_launcher).centerCrop().into(holder.logo);
        holder.tv_name.setText(commentDetailBean.getUserName());
        holder.tv_time.setText(StringUtil.formatDateStr(commentDetailBean.getAddTime()));
        holder.tv_content.setText(commentDetailBean.getContent());
        holder.comment_like_count.setText(String.valueOf(commentDetailBean.getPraiseNum()));

        // An isPraise of 1 means the current user already liked this comment; any other value
        // shows the gray icon.
        if (commentDetailBean.getIsPraise() == 1)
            holder.ivCommentLike.setImageResource(R.mipmap.comment_good_red);
        else
            holder.ivCommentLike.setImageResource(R.mipmap.comment_good_gray);

        // A new listener is set on every bind, so a recycled row always acts on the bean it
        // currently shows.
        holder.ivCommentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CurrentUser.checkLogin()) {
                    commonDialog.showNotLoginDialog();
                    return;
                }

                if (CurrentUser.getUserInfo().getType() == 0) {
                    commonDialog.showNotRoleDialog();
                    return;
                }
                // Type 1 sends a like and type 2 removes one. The bean and the views change before
                // the request is sent, and praise never touches them afterwards. Example: a liked
                // comment with praiseNum 4 becomes 3 with isPraise 0, and praise is sent with type
                // 2.
                int type = 1;
                if (commentDetailBean.getIsPraise() == 1) {
                    type = 2;
                    holder.ivCommentLike.setImageResource(R.mipmap.comment_good_gray);
                    commentDetailBean.setPraiseNum(commentDetailBean.getPraiseNum() - 1);
                    commentDetailBean.setIsPraise(0);
                } else {
                    holder.ivCommentLike.setImageResource(R.mipmap.comment_good_red);
                    commentDetailBean.setPraiseNum(commentDetailBean.getPraiseNum() + 1);
                    commentDetailBean.setIsPraise(1);
                }
                holder.comment_like_count.setText(String.valueOf(commentDetailBean.getPraiseNum()));
                praise(commentDetailBean.getId(), type);

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The third row of a collapsed comment is the expand control. It is inflated fresh each
        // time and its tag is set to null, so the reply branch below never takes it for a
        // holder-bearing view. With 5 replies the label reads 展开3条回复, which is the size minus the
        // two replies shown.
        if (!commentBeanList.get(groupPosition).isExpand() && childPosition == 2) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_reply_expansion, parent, false);
            convertView.setTag(null);
            TextView expansion = convertView.findViewById(R.id.tv_expansion_reply_count);
            expansion.setText("展开" + (commentBeanList.get(groupPosition).getCommentList().size() - 2) + "条回复");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag on the bean before notifying makes getChildrenCount return
                    // every reply plus the collapse row on the next pass.
                    commentBeanList.get(groupPosition).setExpand(true);
                    CommentExpandAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        } else if (commentBeanList.get(groupPosition).isExpand() && childPosition > 2 && childPosition >= commentBeanList.get(groupPosition).getCommentList().size()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_reply_expansion, parent, false);
            convertView.setTag(null);
            TextView expansion = convertView.findViewById(R.id.tv_expansion_reply_count);
            expansion.setText("收起回复");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentBeanList.get(groupPosition).setExpand(false);
                    CommentExpandAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
        ChildHolder holder;
        // A null tag marks a recycled control row. Such a row has no ChildHolder, so a reply
        // layout is inflated in its place.
        if (convertView == null || (convertView.getTag() == null)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_reply_item, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        // Only real reply positions reach this line. When collapsed, these are 0 and 1, or up to
        // size minus 1 when there are fewer than three replies. When expanded, they are any
        // position below size.
        final ReplyDetailBean replyDetailBean = commentBeanList.get(groupPosition).getCommentList().get(childPosition);

        String userName = replyDetailBean.getUserName();
        // An empty or null name is cleared explicitly so a recycled row does not keep the previous
        // reply's name.
        if (!TextUtils.isEmpty(userName)) {
            holder.tv_name.setText(userName);
        } else {
            holder.tv_name.setText("");
        }
        Glide.with(context).load(replyDetailBean.getUserLogo()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.mipmap.ic_launcher).centerCrop().into(holder.logo);
        holder.tv_time.setText(StringUtil.formatDateStr(replyDetailBean.getAddTime()));
        holder.tv_content.setText(replyDetailBean.getContent());
        holder.comment_like_count.setText(String.valueOf(replyDetailBean.getPraiseNum()));

        if (replyDetailBean.getIsPraise() == 1)
            holder.ivCommentLike.setImageResource(R.mipmap.comment_good_red);
        else
            holder.ivCommentLike.setImageResource(R.mipmap.comment_good_gray);

        holder.ivCommentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CurrentUser.checkLogin()) {
                    commonDialog.showNotLoginDialog();
                    return;
                }

                if (CurrentUser.getUserInfo().getType() == 0) {
                    commonDialog.showNotRoleDialog();
                    return;
                }
                // Same optimistic toggle as for a comment, applied to the reply bean, so a reply
                // and its parent comment are liked independently by their own ids.
                int type = 1;
                if (replyDetailBean.getIsPraise() == 1) {
                    holder.ivCommentLike.setImageResource(R.mipmap.comment_good_gray);
                    type = 2;
                    replyDetailBean.setPraiseNum(replyDetailBean.getPraiseNum() - 1);
                    replyDetailBean.setIsPraise(0);
                } else {
                    holder.ivCommentLike.setImageResource(R.mipmap.comment_good_red);
                    replyDetailBean.setPraiseNum(replyDetailBean.getPraiseNum() + 1);
                    replyDetailBean.setIsPraise(1);
                }

                praise(replyDetailBean.getId(), type);
                holder.comment_like_count.setText(String.valueOf(replyDetailBean.getPraiseNum()));
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sends the comment or reply id with the 1 or 2 type. The success handler is empty, so the
     * local state set in the click handler is all the list shows.
     */
    private void praise(int id, int type) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .commentPraise(id, type)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(context) {
                    @Override
                    protected void onHandleSuccess(String s) {
                    }
                });
    }

    /**
     * Caches the six views of a comment row, looked up once per inflated layout.
     */
    private class GroupHolder {
        private CircleImageView logo;
        private TextView tv_content;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView ivCommentLike;
        private TextView comment_like_count;

        public GroupHolder(View view) {
            logo = view.findViewById(R.id.comment_item_logo);
            tv_content = view.findViewById(R.id.comment_item_content);
            tv_name = view.findViewById(R.id.comment_item_userName);
            tv_time = view.findViewById(R.id.comment_item_time);
            ivCommentLike = view.findViewById(R.id.iv_comment_like);
            comment_like_count = view.findViewById(R.id.comment_like_count);
        }

    }

    /**
     * Same role for a reply row, using the reply layout's ids. The like icon and count ids match
     * those in the comment layout.
     */
    private class ChildHolder {
        private CircleImageView logo;
        private TextView tv_content;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView ivCommentLike;
        private TextView comment_like_count;

        public ChildHolder(View view) {
            logo = view.findViewById(R.id.comment_raply_logo);
            tv_name = view.findViewById(R.id.reply_item_user);
            tv_time = view.findViewById(R.id.comment_reply_time);
            tv_content = view.findViewById(R.id.reply_item_content);
            ivCommentLike = view.findViewById(R.id.iv_comment_like);
            comment_like_count = view.findViewById(R.id.comment_like_count);
        }

    }

}
