/*
 * Shows a class's photo albums in a paged list with pull-to-refresh and load-more, plus a header
 * image taken from the loaded photos. getphotoImgList requests PAGE_SIZE albums per page. Page 1
 * replaces dataList with the response and later pages append to it; then the adapter is updated,
 * both loading indicators are stopped and showHeadImg runs. currentPage tracks the last requested
 * page and is stepped back when that load-more fails. showHeadImg searches only while headImgUrl
 * is empty, so once it finds a non-empty URL it keeps that image for as long as the activity
 * lives.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.myclass.adapter.ClassPhotoAdapter;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassAlbumBean;
import hk.taldazo.zheducation.net.dot.myclass.PhotoBean;
import hk.taldazo.zheducation.net.dot.myclass.StudentBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class ClassPhotoActivity extends BaseAppCompatActivity implements OnRefreshListener,OnLoadMoreListener, View.OnClickListener {
    RecyclerView recyclerView;
    final int PAGE_SIZE = 20;
    String classId,className;
    TextView tvClassName;
    StudentBean studentBean;
    ImageView ivHead;
    private int currentPage = 1;
    ClassPhotoAdapter listAdapter;
    /**
     * Null until the first successful page. The adapter is built with this null and receives the
     * real list later through updateData.
     */
    List<ClassAlbumBean> dataList;
    SwipeToLoadLayout swipeToLoadLayout;

    public static void jump(Context context, String classId, String className) {
        Intent intent = new Intent(context, ClassPhotoActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_photo, "班级相册");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");


        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.swipe_target);
        tvClassName = findViewById(R.id.tv_class_name);
        ivHead = findViewById(R.id.iv_head);
        tvClassName.setText("所属班级:"+className);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter=new ClassPhotoAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object obj) {
                studentBean = (StudentBean) obj;
                if (studentBean != null) {

                }
            }
        });
        recyclerView.setAdapter(listAdapter);
        // The first load asks for page 1 directly, which matches currentPage's starting value.
        getphotoImgList(classId,1);
    }
    /**
     * Cached header URL. Once it is non-empty, showHeadImg skips the search and only loads the
     * cached image.
     */
    String headImgUrl = null;
    public void showHeadImg(){
        // Worked example: album A holds [null, p1 with an empty img, p2] and album B holds [p3].
        // The inner loop skips the null, takes p1's empty URL and breaks. The outer check sees an
        // empty URL and moves on to B, where p3's image is chosen, so p2 is never looked at.
        if(StringUtil.isEmpty(headImgUrl) && dataList !=null && dataList.size()>0){
            for( ClassAlbumBean classAlbumBean : dataList ) {
                for(PhotoBean photoBean : classAlbumBean.getImgList()){
                    if(photoBean !=null){
                        headImgUrl = photoBean.getImg();
                        break;
                    }
                }
                if(!StringUtil.isEmpty(headImgUrl)){
                    break;
                }
            }
        }
        if(!StringUtil.isEmpty(headImgUrl)){
            // One default image serves as both the placeholder and the error image. If no URL is
            // found, nothing is loaded and the view keeps what it already shows.
            Glide.with(this).load(headImgUrl)
                    .placeholder(R.mipmap.default_img_across_1)
                    .error(R.mipmap.default_img_across_1)
                    .into(ivHead);
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so onHandleError can compare the failed pageNo with it.
        currentPage++;
        getphotoImgList(classId, currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getphotoImgList(classId, currentPage);
    }

    private void getphotoImgList(String classId, final Integer pageNo){
        RetrofitFactoryUtill.getInstance(ClassApiService.class).photoImgList(classId,pageNo,PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ClassAlbumBean>>(this){
                    @Override
                    protected void onHandleSuccess(List<ClassAlbumBean> classAlbumBeans) {
                        if(pageNo==1){
                            // Page 1 adopts the response list itself, so later pages addAll into
                            // that same list object.
                            dataList = classAlbumBeans;
                        } else {
                            if(dataList==null){
                                // Needed only when a later page succeeds before any page 1 has.
                                dataList = new ArrayList<>();
                            }
                            dataList.addAll(classAlbumBeans);
                        }
                        listAdapter.updateData(dataList);
                        // Both indicators are stopped, whichever gesture started the load.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                        // Runs after dataList holds the new albums, so a header search that found
                        // nothing earlier can use them.
                        showHeadImg();
                    }
                    // Worked example: load-more raises currentPage from 2 to 3 and page 3 fails,
                    // so currentPage drops back to 2 and the next load-more asks for 3 again. A
                    // failed page 1, or a failure for a page that is no longer currentPage, leaves
                    // the counter alone.
                    @Override
                    protected void onHandleError(String msg) {
                        // A failed page is asked for again by the next load-more.
                        if (pageNo > 1 && pageNo == currentPage) {
                            currentPage--;
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }
}
