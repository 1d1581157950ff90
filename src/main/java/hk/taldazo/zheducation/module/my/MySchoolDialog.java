/*
 * Shows the user's joined schools in a list dialog and hands the tapped school back to the caller.
 * The constructor stores the context and callback, then builds the view and starts the network
 * request at once, so the list fills in whenever the response arrives. A tap forwards the row's
 * object to the caller's callback and closes the dialog.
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
import hk.taldazo.zheducation.module.school.adapter.SchoolAdapter;
import hk.taldazo.zheducation.net.api.SchoolApiService;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

public class MySchoolDialog extends Dialog {
    Context context;
    private RecyclerView mRecyclerView;

    OnClickCallBack onClickCallBack;

    public MySchoolDialog(@NonNull Context context, OnClickCallBack onClickCallBack) {
        super(context);
        this.context = context;
        this.onClickCallBack = onClickCallBack;
        initView();
    }

    SchoolAdapter schoolAdapter;

    public void initView() {
        setContentView(R.layout.dialog_my_school);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets its own callback that forwards to the caller's; when the caller passed
        // null, taps do nothing and the dialog stays open.
        schoolAdapter = new SchoolAdapter(new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object ob) {
                if (onClickCallBack != null) {
                    onClickCallBack.OnClickCall(v, ob);
                    dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(schoolAdapter);
        myJoinList();

    }

    List<SchoolBean> mySchoolList;

    public void myJoinList() {
        RetrofitFactoryUtill.getInstance(SchoolApiService.class).myJoinList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<SchoolBean>>(context) {
                    @Override
                    protected void onHandleSuccess(List<SchoolBean> list) {
                        schoolAdapter.update(list);
                        if (list == null || list.size() <= 0) {
                            findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
                        }
                    }

                });
    }
}
