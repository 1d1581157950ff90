/*
 * Shows a class's home page: a header filled once from the class detail request and a paged feed
 * of class posts in a swipe-to-refresh, load-more list. The activity's dataList holds every page
 * loaded so far; it is handed to the adapter after each response and also passed whole to the
 * video player. currentPage tracks the last page asked for: refresh resets it to 1, load-more
 * advances it, and a failed later page rolls it back. Taps inside feed items come back through one
 * callback and are dispatched by view id. Header actions need classBean, which stays null until
 * the detail request succeeds.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.utils.LayoutUtil;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.module.myclass.adapter.ClassDynamicListAdapter;
import hk.taldazo.zheducation.module.smallvideo.dialog.CommentDialog;
import hk.taldazo.zheducation.module.smallvideo.dialog.ShareDialog;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassDetailBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class ClassHomeActivity extends BaseAppCompatActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    String classId;
    String className;
    /**
     * One-based page number of the most recent feed request.
     */
    private int currentPage = 1;
    final int PAGE_SIZE = 20;
    ClassDynamicListAdapter dynamicListAdapter;
    /**
     * Null until the first page arrives; page 1 replaces it and later pages are appended to it.
     */
    List<VideoBean> dataList;
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    ShareDialog shareDialog;
    CommentDialog commentDialog;
    /**
     * Set only by a successful detail request; click handlers check it for null before using it.
     */
    ClassDetailBean classBean;
    TextView tvClassName;

    /**
     * The extras keys written here are the ones onCreate reads back.
     */
    public static void jump(Context context, String classId, String name) {
        Intent intent = new Intent(context, ClassHomeActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_home, "班级");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        // Both requests are asynchronous, so the detail request may return before or after the
        // first feed page that initView asks for.
        getClassdetail(classId);
        initView();
    }

    /**
     * The manager entry's click listener is attached here, so it can only be tapped once a class
     * has been loaded.
     */
    public void showClassInfo(ClassDetailBean classBean) {
        ((TextView) findViewById(R.id.tv_school_name)).setText(classBean.getSchoolName());
        tvClassName = findViewById(R.id.tv_class_name);
        tvClassName.setText(classBean.getName());
        ((TextView) findViewById(R.id.tv_teacher_name)).setText("班主任:" + classBean.getTeacherName());
        ((TextView) findViewById(R.id.tv_teacher_count)).setText(classBean.getTeacherNum());
        ((TextView) findViewById(R.id.tv_student_count)).setText(classBean.getStudentNum());
        ((TextView) findViewById(R.id.tv_patriarch_count)).setText(classBean.getPatriarchNum());
        findViewById(R.id.add_member).setOnClickListener(this);
        findViewById(R.id.tv_class_manager).setOnClickListener(this);
        // Ids are compared with intValue, not ==, so two equal ids held in separate Integer
        // objects still match. The entry is only ever made visible here; otherwise it keeps the
        // visibility the layout gives it.
        if (CurrentUser.getUserInfo() != null && classBean.getCreateUserId() != null && classBean.getCreateUserId().intValue() == CurrentUser.getUserInfo().getUserId().intValue()) {
            findViewById(R.id.tv_class_manager).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the share and comment dialogs once for reuse, wires the header tabs and the list,
     * then requests page 1.
     */
    public void initView() {
        shareDialog = new ShareDialog();
        commentDialog = new CommentDialog();
        findViewById(R.id.vt_class_management).setOnClickListener(this);
        findViewById(R.id.vt_class_assignment).setOnClickListener(this);
        findViewById(R.id.vt_class_photo_album).setOnClickListener(this);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // dataList is still null at this point; the adapter gets the real list through updateData
        // when a page arrives.
        dynamicListAdapter = new ClassDynamicListAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, final int position, Object object) {
                final VideoBean videoBean = (VideoBean) object;
                if (videoBean != null) {
                    if (view.getId() == R.id.iv_cover) {
                        // The player gets the whole loaded list plus the tapped index, so it opens
                        // at the chosen item.
                        VideosPlayActivity.jump(ClassHomeActivity.this, dataList, position);
                    } else if (view.getId() == R.id.tv_share) {
                        shareDialog.show(getSupportFragmentManager(), "", videoBean, position, null, new ShareDialog.DeleteListener() {
                            @Override
                            public void deleteSucceed(int position) {
                                // After a delete, page 1 is reloaded, which replaces the whole
                                // list, so paging starts again from it.
                                currentPage = 1;
                                getDynamicList(classId, currentPage);
                            }
                        });
                    } else if (view.getId() == R.id.tv_comment) {
                        // The comment count and the add-comment control both open the same comment
                        // dialog for the item.
                        commentDialog.show(getSupportFragmentManager(), "", videoBean, null);
                    } else if (view.getId() == R.id.add_comment) {
                        commentDialog.show(getSupportFragmentManager(), "", videoBean, null);
                    } else if (view.getId() == R.id.tv_good) {
                        TextView tvGood = ((TextView) view);
                        // Praise toggles locally right away without waiting for the request: for
                        // example, isPraise 0 and totalPraise 5 sends type "1" and becomes 1 and
                        // 6, while tapping again sends "2" and returns to 0 and 5.
                        if (videoBean.getIsPraise() == 0) {
                            praise(videoBean.getId(), "1");
                            videoBean.setIsPraise(1);
                            videoBean.setTotalPraise(videoBean.getTotalPraise() + 1);
                            Drawable drawable = getResources().getDrawable(R.mipmap.comment_good_red);
                            // setCompoundDrawables draws a drawable only with the bounds already
                            // set on it, so each icon is sized to 13dp square first.
                            drawable.setBounds(0, 0, LayoutUtil.dip2px(ClassHomeActivity.this, 13), LayoutUtil.dip2px(ClassHomeActivity.this, 13));
                            tvGood.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            praise(videoBean.getId(), "2");
                            videoBean.setIsPraise(0);
                            videoBean.setTotalPraise(videoBean.getTotalPraise() - 1);
                            Drawable drawable = getResources().getDrawable(R.mipmap.comment_good_gray);
                            drawable.setBounds(0, 0, LayoutUtil.dip2px(ClassHomeActivity.this, 13), LayoutUtil.dip2px(ClassHomeActivity.this, 13));
                            tvGood.setCompoundDrawables(drawable, null, null, null);
                        }

                    } else if (view.getId() == R.id.img_head_portrait_camera) {
                        // Opens the home page of the user who posted the item.
                        UserHomeActivity.jump(ClassHomeActivity.this, videoBean.getUserId());
                    }
                }
            }
        });
        recyclerView.setAdapter(dynamicListAdapter);
        getDynamicList(classId, 1);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and set back if the request fails.
        currentPage++;
        getDynamicList(classId, currentPage);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 1, which replaces the list on success.
        currentPage = 1;
        getDynamicList(classId, currentPage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_member) {
            // Taps before the class detail has loaded do nothing.
            if (classBean != null) {
                ClassMemberInviteAvtivity.jump(this, classId, classBean.getName(), classBean.getClassSn(), classBean.getTeacherName());
            }
        } else if (v.getId() == R.id.vt_class_management) {
            // Computed the same way as in showClassInfo; the member screen opens only once
            // classBean exists.
            boolean isCreator = false;
            if (classBean != null && CurrentUser.getUserInfo() != null && classBean.getCreateUserId() != null
                    && classBean.getCreateUserId().intValue() == CurrentUser.getUserInfo().getUserId().intValue()) {
                isCreator = true;
            }
            if (classBean != null) {
                ClassMemberManagerActivity.jump(this, classId, classBean.getName(), isCreator);
            }
        } else if (v.getId() == R.id.vt_class_assignment) {

        } else if (v.getId() == R.id.vt_class_photo_album) {
            if (classBean != null) {
                ClassPhotoActivity.jump(this, classId, classBean.getName());
            }
        } else if (v.getId() == R.id.tv_class_manager) {
            // classBean and tvClassName are both set by then, because this listener is attached in
            // showClassInfo after they are assigned.
            new ClassManagerDialog().show(getSupportFragmentManager(), "", classBean, new ClassManagerDialog.ClassManagerListen() {
                @Override
                public void updateClassNameSucceed(String className) {
                    // Keeps the stored bean in step with the new name so later screens opened from
                    // here get the updated name.
                    classBean.setName(className);
                    tvClassName.setText(classBean.getName());
                }

                @Override
                public void dissolveClassSucceed() {
                    // The class no longer exists after dissolving, so the page is left.
                    onBackPressed();
                }
            });
        }
    }

    private void getClassdetail(String classId) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .getClassdetail(classId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ClassDetailBean>(this) {
                    @Override
                    protected void onHandleSuccess(ClassDetailBean classBean) {
                        // Stored before the header is drawn so click handlers can use it as soon
                        // as their listeners are attached.
                        ClassHomeActivity.this.classBean = classBean;
                        showClassInfo(classBean);
                    }
                });
    }

    private void getDynamicList(String classId, final Integer pageNo) {
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .getDynamicList(classId, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<VideoBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> dataList) {
                        // The server's list object becomes dataList itself, so later pages are
                        // appended to it.
                        if (pageNo == 1) {
                            ClassHomeActivity.this.dataList = dataList;
                        } else {
                            // Guards appending when no page 1 has arrived yet, such as after a
                            // failed first load. Example: 20 items loaded, page 2 returns 20 more,
                            // and the list holds 40.
                            if (ClassHomeActivity.this.dataList == null) {
                                ClassHomeActivity.this.dataList = new ArrayList<>();
                            }
                            ClassHomeActivity.this.dataList.addAll(dataList);
                        }
                        // Both indicators are cleared because either a refresh or a load-more may
                        // have started this request.
                        dynamicListAdapter.updateData(ClassHomeActivity.this.dataList);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onHandleError(String message) {
                        // Rolls back only a failed later page that is still the current one:
                        // load-more moves currentPage to 3, page 3 fails, and currentPage goes
                        // back to 2 so the next load-more asks for 3 again. If a refresh has
                        // meanwhile set it to 1, pageNo no longer matches and nothing changes.
                        if (pageNo > 1 && pageNo == currentPage) {
                            currentPage--;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Type "1" adds a praise and "2" removes one, as chosen by the item click handler; nothing is
     * done with the response.
     */
    private void praise(String videoId, String type) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .praise(videoId, type)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String str) {
                    }
                });
    }

}
