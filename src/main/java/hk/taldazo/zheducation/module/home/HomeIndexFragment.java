/*
 * Builds the home screen as a ViewPager of three tab pages tied to a RadioGroup, where the page
 * index equals the radio button's child index. The currentPosition field is set in onCreate from
 * the arguments, used by initView for the first page, and updated by the page listener. When a
 * page is selected, the listener applies login and user checks and may redirect to page 1. It also
 * refreshes the user info and both badge counts, tells the children which one is visible, and
 * stops playback on the others.
 */
package hk.taldazo.zheducation.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.module.home.dialog.RecommendAttentionDialog;
import hk.taldazo.zheducation.module.school.CreateShoolActivity;
import hk.taldazo.zheducation.net.api.MyApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.net.dot.video.AttentionNumBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页video
 */
public class HomeIndexFragment extends BaseFragment implements View.OnClickListener {


    private ViewPager indexViewPager;
    private RadioGroup indexTabRadioGroup;

    /**
     * The list order sets the page index: 0 is the school tab, 1 recommend and 2 attention. The
     * list is only built when it is null, so a recreated view reuses the same child instances.
     */
    private List<IndexTabBaseFragment> fragmentList;
    private FragmentPagerAdapter fragmentAdapter;
    View rootView;

    public HomeIndexFragment() {
    }

    /**
     * onCreate reads the page index back from the arguments and calls getArguments() without a
     * null check, so instances must be built through this factory.
     */
    public static HomeIndexFragment newInstance(int initialPageIndex) {
        HomeIndexFragment fragment = new HomeIndexFragment();
        Bundle args = new Bundle();
        args.putInt("initialPageIndex", initialPageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the field's default of 1.
        currentPosition = getArguments().getInt("initialPageIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_index, container, false);
        // The badge TextViews are looked up before their requests start, because the success
        // callbacks write to them.
        getUserInfo();
        initView();
        recommendAttentionDialog= new RecommendAttentionDialog();
        tvAttentionNum=rootView.findViewById(R.id.tv_attention_num);
        tvSchoolNum=rootView.findViewById(R.id.tv_school_num);
        getAttentionNum();
        mySchoolNewNum();
        return rootView;
    }


    private void initView() {
        indexViewPager = rootView.findViewById(R.id.indexViewPage);
        indexTabRadioGroup = rootView.findViewById(R.id.rg_index_tabs);
        rl_index_title = rootView.findViewById(R.id.rl_index_title);
        // The list is kept across view recreation, so the new adapter receives the existing child
        // fragments.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
                fragmentList.add(IndexMySchoolTabFragment.newInstance());
            fragmentList.add(IndexRecommendTapFragment.newInstance());
            fragmentList.add(IndexAttentionTapFragment.newInstance());
        }

        fragmentAdapter = new IndexFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        indexViewPager.setOffscreenPageLimit(0);
        indexViewPager.setAdapter(fragmentAdapter);
        // The title background and checked tab follow the first page: page 0 gets a black title
        // and the others the image. An index outside 0..2 leaves the school tab id checked.
        indexViewPager.setCurrentItem(currentPosition);
        int id = R.id.shcool_tab;
        if (currentPosition == 0) {
            rl_index_title.setBackgroundColor(getResources().getColor(R.color.black));
            id = R.id.shcool_tab;
        } else if (currentPosition == 1) {
            rl_index_title.setBackground(getResources().getDrawable(R.mipmap.menu_top_bg));
            id = R.id.recommend_tab;
        } else if (currentPosition == 2) {
            rl_index_title.setBackground(getResources().getDrawable(R.mipmap.menu_top_bg));
            id = R.id.attention_tab;
        }
        // The tab is checked and the page set before either listener is attached, so this first
        // selection neither calls setCurrentItem again nor runs the login and user checks in
        // onPageSelected.
        indexTabRadioGroup.check(id);
        indexViewPager.addOnPageChangeListener(mPageChangeListener);
        indexTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        rootView.findViewById(R.id.iv_home_search).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (indexViewPager != null) {
            indexViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Playback is stopped on every child page when this fragment is destroyed.
        for (IndexTabBaseFragment baseFragment : fragmentList) {
            if (baseFragment != null) {
                baseFragment.stopPlay();
            }
        }

    }


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every page switch re-requests the user info and both badge counts.
            getUserInfo();
            getAttentionNum();
            mySchoolNewNum();
            // currentPosition is updated before refreshChildVisible so that only the newly
            // selected page is reported visible.
            currentPosition = position;
            refreshChildVisible(true);
            RadioButton v= (RadioButton)indexTabRadioGroup.getChildAt(currentPosition);
            if (position==0){
                // Page 0 needs a login. Without one, a dialog is shown and the pager jumps to page
                // 1, which runs this listener again for position 1.
                if (!CurrentUser.checkLogin()){
                    commonDialog.showNotLoginDialog();
                    indexViewPager.setCurrentItem(1);
                    return;
                }
                // A logged-in user of type 1 whose audit value is not 3 has the school tab
                // unchecked, is sent to page 1, and CreateShoolActivity is opened.
                if(CurrentUser.getUserInfo() != null && CurrentUser.getUserInfo().getType()==1 && CurrentUser.getUserInfo().getAudit()!=3) {
                    v.setChecked(false);
                    indexViewPager.setCurrentItem(1);
                    Intent intent = new Intent(getActivity(), CreateShoolActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }else{
                    rl_index_title.setBackgroundColor(getResources().getColor(R.color.black));
                }
            }else{
                rl_index_title.setBackground(getResources().getDrawable(R.mipmap.menu_top_bg));
            }

            // This is reached for page 0 once its checks pass, and for every other page. Checking
            // the button runs onCheckedChanged, which calls setCurrentItem with the same index.
            v.setChecked(true);

            if (position==2){//我的关注
                // The attention page needs a login as well. The dialog is shown only when the last
                // completed user-info fetch reports zero total attentions. The fetch started above
                // is asynchronous, so this reads the earlier result, which is null until a fetch
                // succeeds.
                if (!CurrentUser.checkLogin()){
                    commonDialog.showNotLoginDialog();
                    indexViewPager.setCurrentItem(1);
                    return;
                }

                if (userCompleteInfo!=null && userCompleteInfo.getTotalAttention()==0){
                    recommendAttentionDialog.show(getFragmentManager(),"recommendAttentionDialog");
                }
            }
            // Playback is stopped on every page except the selected one.
            for (int i = 0; i < fragmentList.size(); i++) {
                if(i != position) {
                    fragmentList.get(i).stopPlay();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The checked button's child index is taken as the page index, and an id matching no
            // child leaves the page unchanged.
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                if (radioGroup.getChildAt(j).getId() == checkedId) {
                    indexViewPager.setCurrentItem(j);
                    break;
                }
            }
        }
    };

    /**
     * This default is replaced in onCreate by the argument value.
     */
    int currentPosition = 1;
    RecommendAttentionDialog recommendAttentionDialog;  //关注dia

    /**
     * Stops playback on all child pages. The loop skips null entries in the list.
     */
    public void stopPlay() {
        for (IndexTabBaseFragment baseFragment : fragmentList) {
            if (baseFragment != null) {
                baseFragment.stopPlay();
            }
        }
    }

    @Override
    public void changeVisible(boolean isVisibleToUser) {
        refreshChildVisible(isVisibleToUser);

    }

    @Override
    public void onResume() {
            // The current child is marked visible before the superclass resume runs.
            refreshChildVisible(true);
        super.onResume();
    }

    /**
     * Only the child at currentPosition receives true, and only when isVisibleToUser is true. For
     * example, with position 2 and true, children 0 and 1 get false and child 2 gets true. With
     * false, all three get false.
     */
    public void refreshChildVisible(boolean isVisibleToUser) {
        if (fragmentList != null) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (i == currentPosition && isVisibleToUser) {
                    fragmentList.get(i).changeVisible(true);

                } else {
                    fragmentList.get(i).changeVisible(false);
                }
            }
        }
    }


    /**
     * The adapter returns the shared list's instances instead of creating new ones, so the
     * fragments controlled by stopPlay and changeVisible are the same ones shown in the pager.
     */
    private class IndexFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<IndexTabBaseFragment> mList;

        public IndexFragmentPagerAdapter(FragmentManager fm, List<IndexTabBaseFragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }
    }

    View rl_index_title;

    /**
     * The search icon is the only view wired to this listener, and it opens HomeSearchActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_search:
                Intent intent = new Intent(getContext(), HomeSearchActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
        }
    }



    UserCompleteInfoBean userCompleteInfo;
    /**
     * The request runs only when a user is logged in. The result is kept in userCompleteInfo,
     * which the attention branch of onPageSelected reads.
     */
    private void getUserInfo() {
        if(CurrentUser.checkLogin()) {
            RetrofitFactoryUtill.getInstance(MyApiService.class).getUserInfo(null)
                    .compose(RxSchedulers.<UserCompleteInfoBean>compose()).subscribe(new BaseObserver<UserCompleteInfoBean>(getContext()) {

                @Override
                protected void onHandleSuccess(UserCompleteInfoBean result) {
                   userCompleteInfo=result;

                }
            });
        }
    }
    TextView tvAttentionNum;
    TextView tvSchoolNum;
    /**
     * The attention badge count is requested using the first video id stored for the current user,
     * and a success shows it on tvAttentionNum.
     */
    private void getAttentionNum(){
        if (CurrentUser.checkLogin()) {
            String firstVideoId = CurrentUser.getFirstVideoId(getContext());
            RetrofitFactoryUtill.getInstance(VideoApiService.class).attentionNum(firstVideoId)
                    .compose(RxSchedulers.<AttentionNumBean>compose()).subscribe(new BaseObserver<AttentionNumBean>(getContext()) {

                @Override
                protected void onHandleSuccess(AttentionNumBean attentionNumBean) {
                    showNum(tvAttentionNum, attentionNumBean);
                }
            });
        }
    }

    /**
     * The school badge count is requested using the last school video time stored for the user as
     * the start, and a success shows it on tvSchoolNum.
     */
    private void mySchoolNewNum(){
        if (CurrentUser.checkLogin()) {
            String startTime = CurrentUser.getLastSchoolVideoTime(getContext());
            RetrofitFactoryUtill.getInstance(VideoApiService.class).mySchoolNewNum(startTime)
                    .compose(RxSchedulers.<AttentionNumBean>compose()).subscribe(new BaseObserver<AttentionNumBean>(getContext()) {

                @Override
                protected void onHandleSuccess(AttentionNumBean attentionNumBean) {
                    showNum(tvSchoolNum, attentionNumBean);
                }
            });
        }
    }

    /**
     * A total above zero shows the badge with the number as text, so 5 becomes "5". A null bean or
     * a total of zero or less hides the badge with GONE.
     */
    private static void showNum(TextView badge, AttentionNumBean attentionNumBean) {
        if (attentionNumBean != null && attentionNumBean.getTotal() > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(attentionNumBean.getTotal() + "");
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
