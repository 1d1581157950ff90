/*
 * Hosts two FriendFragment pages, built with types 1 and 4 for the given userId, in a ViewPager
 * whose pages stay in step with a RadioGroup of tabs. jump passes the user and the page to open
 * through intent extras. Selecting a page checks the tab at the same child index, and checking a
 * tab moves the pager to that tab's index, so the tab order in the layout must match the page
 * order.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.common.ui.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 */

public class FansActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Page opened first; 0 when the extra is absent.
     */
    int initIndex = 0;
    private List<BaseFragment> indexFragmentList;

    private FragmentPagerAdapter indexFragmentAdapter;

    /**
     * Read from the intent, 0 when absent, and passed on to both pages.
     */
    int userId;

    public static void jump(Context context, int userId, int initIndex) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("initIndex", initIndex);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        initIndex = getIntent().getIntExtra("initIndex", 0);
        userId = getIntent().getIntExtra("userId",0);

        indexViewPager = findViewById(R.id.indexViewPage);
        indexTabRadioGroup = findViewById(R.id.rg_index_tabs);

        indexFragmentList = new ArrayList<>();

        indexFragmentList.add(FriendFragment.newInstance(1, userId));

        indexFragmentList.add(FriendFragment.newInstance(4, userId));

        // The adapter holds the same list as indexFragmentList, so its count is the two pages
        // added above: index 0 is type 1 and index 1 is type 4.
        indexFragmentAdapter = new IndexFragmentPagerAdapter(getSupportFragmentManager(), indexFragmentList);
        indexViewPager.setAdapter(indexFragmentAdapter);
        indexViewPager.addOnPageChangeListener(mPageChangeListener);

        indexTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Set after both listeners are attached, so a non-zero initIndex also checks its tab
        // through onPageSelected. For 0 the pager is already on page 0, no page change is
        // reported, and the checked tab comes from the layout.
        indexViewPager.setCurrentItem(initIndex);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the page listener that onCreate attached.
        super.onDestroy();
        //解除绑定
        indexViewPager.removeOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }


    /**
     * Serves fragments from the list by position; a null list yields no pages.
     */
    private class IndexFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mList;

        public IndexFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public Fragment getItem(int position) {
            return null == mList ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return null == mList ? 0 : mList.size();
        }
    }

    private ViewPager indexViewPager;

    //页面切换时同步tab
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // Checks the RadioGroup child at the page's index, and that child must be a RadioButton
        // for the cast to hold. Checking it fires mOnCheckedChangeListener, which sets the same
        // page again.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) indexTabRadioGroup.getChildAt(position)).setChecked(true);
        }
    };

    //tab
    private RadioGroup indexTabRadioGroup;

    /**
     * Finds the checked button's index among the group's children and shows that page, so checking
     * the second child shows page 1. An id matching no child changes nothing.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    indexViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    };
}
