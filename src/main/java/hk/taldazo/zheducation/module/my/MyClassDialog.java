/*
 * A dialog that lists the classes the current user has joined and hands a tapped class back to the
 * caller. The constructor stores the context and callback, then initView builds the list and
 * starts the request, so loading begins when the dialog is created, before it is shown. A tap is
 * forwarded to the caller's callback, and then the dialog closes.
 */
package hk.taldazo.zheducation.module.my;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.school.adapter.ClassAdapter;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

/**
 * 我的班级弹出框
 */
public class MyClassDialog extends Dialog {


    private RecyclerView mRecyclerView;
    ClassAdapter classAdapter;
    OnClickCallBack onClickCallBack;

    Context context;
    List<ClassBean> myClassList;

    public MyClassDialog(@NonNull Context context, OnClickCallBack onClickCallBack) {
        super(context);
        this.context = context;
        this.onClickCallBack = onClickCallBack;
        initView();

    }

    public void initView() {
        setContentView(R.layout.dialog_my_class);
        // The window background is made transparent so that only what the dialog_my_class layout
        // draws is visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With a null callback, taps do nothing and the dialog stays open.
        classAdapter = new ClassAdapter(new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object obj) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(view, obj);
                    MyClassDialog.this.dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(classAdapter);
        myJoinList();
    }


    public void myJoinList() {
        // Asks for page 1 with a page size of 10000 and loads no further pages, so this one
        // request supplies the whole list.
        RetrofitFactoryUtill.getInstance(ClassApiService.class)
                .myJoinClassList(1, 10000)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ClassBean>>(context) {

                    @Override
                    protected void onHandleSuccess(List<ClassBean> classList) {
                        classAdapter.update(classList);
                        // The adapter is updated first, even with a null or empty list. The
                        // no-result text is only made visible here and is not hidden again.
                        if (classList == null || classList.size() <= 0) {
                            findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
