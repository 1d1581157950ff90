/*
 * Shows a dialog of users recommended for the current user's city, with a title that depends on
 * the current user's type and a skip button that closes it. The adapter is created before any data
 * arrives. recommendFriendList then fetches page 1 from the city-wide recommendation call and
 * passes the result to the adapter. dataList holds the loaded users: page 1 replaces it and later
 * pages append to it.
 */
package hk.taldazo.zheducation.module.home.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.adapter.RecommendAttentionAdapter;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注对话框
 */
public class RecommendAttentionDialog extends DialogFragment implements View.OnClickListener {

    List<UserCompleteInfoBean> dataList;
    RecyclerView recyclerView;
    RecommendAttentionAdapter recommendAttentionAdapter;
    TextView title;
    /**
     * Page size sent with every recommendation request.
     */
    int PAGE_SIZE = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recommend_attention, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swaps the default dialog window background for the transparent colour, so only the
        // inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        recyclerView = view.findViewById(R.id.recyclerView);
        title = view.findViewById(R.id.title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // dataList is still null here. Rows appear once the first response reaches updateData. No
        // click callback is passed.
        recommendAttentionAdapter = new RecommendAttentionAdapter(getContext(), dataList, null);
        recyclerView.setAdapter(recommendAttentionAdapter);

        view.findViewById(R.id.tv_skip).setOnClickListener(this);

        // Uses the stored location city's id, or "66" when no city is stored, and asks for page 1.
        recommendFriendList(
                CurrentUser.getLocationCity() != null ?
                        CurrentUser.getLocationCity().getCityId() : "66",
                1);

        // User types 1, 2 and 3 each get their own title. Any other type keeps the title text from
        // the layout.
        if (CurrentUser.getUserInfo().getType() == 1) {
            title.setText("推荐用户");
        } else if (CurrentUser.getUserInfo().getType() == 2) {
            title.setText("推荐家长");
        } else if (CurrentUser.getUserInfo().getType() == 3) {
            title.setText("推荐老师");
        }
    }

    @Override
    public void onClick(View v) {

        // Only tv_skip is registered with this listener, so the default branch does nothing.
        switch (v.getId()) {

            case R.id.tv_skip:
                dismiss();
                break;

            default:
        }

    }

    private void recommendFriendList(String cityId, Integer pageNo) {
        RetrofitFactoryUtill.getInstance(MyApiService.class)
                .cityWideRecommend(cityId, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<UserCompleteInfoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<UserCompleteInfoBean> dataList) {
                        // pageNo is an Integer, and == 1 unboxes it, so this compares values. Page
                        // 1 replaces the list. Later pages append to it, creating the list first
                        // if nothing has been stored yet.
                        if (pageNo == 1) {
                            RecommendAttentionDialog.this.dataList = dataList;
                        } else {
                            if (RecommendAttentionDialog.this.dataList == null) {
                                RecommendAttentionDialog.this.dataList = new ArrayList();
                            }
                            RecommendAttentionDialog.this.dataList.addAll(dataList);
                        }
                        recommendAttentionAdapter.updateData(RecommendAttentionDialog.this.dataList);
                    }
                });
    }

}
