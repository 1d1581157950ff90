/*
 * Shows two FriendFragment pages, built with types 2 and 3 for the userId from the intent, in a
 * ViewPager kept in step with a RadioGroup of tabs. There is no start index, so the pager opens on
 * page 0, and which tab is checked then comes from the layout. Moving between pages checks the tab
 * at the same child index, and checking a tab moves to that tab's index.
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
 * 好友
 */

public class FriendActivity extends BaseFragmentActivity implements View.OnClickListener {

    private List<BaseFragment> indexFragmentList;

    private FragmentPagerAdapter indexFragmentAdapter;

    /**
     * 0 when the extra is absent; handed to both pages.
     */
    int userId;

    public static void jump(Context context, int userId) {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        userId = getIntent().getIntExtra("userId", 0);
        indexViewPager = findViewById(R.id.indexViewPage);
        indexTabRadioGroup = findViewById(R.id.rg_index_tabs);

        indexFragmentList = new ArrayList<>();

        indexFragmentList.add(FriendFragment.newInstance(2, userId));

        indexFragmentList.add(FriendFragment.newInstance(3, userId));

        // Page order follows this list: index 0 is type 2, index 1 is type 3.
        indexFragmentAdapter = new IndexFragmentPagerAdapter(getSupportFragmentManager(), indexFragmentList);
        indexViewPager.setAdapter(indexFragmentAdapter);
        indexViewPager.addOnPageChangeListener(mPageChangeListener);

        indexTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Removes the page listener added in onCreate.
     */
    @Override
    protected void onDestroy() {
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
     * Returns the list's fragment for each position; a null list gives zero pages.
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

        // On a page change, checks the tab at the same index, which must be a RadioButton. The
        // check then calls mOnCheckedChangeListener, which selects this same page again.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) indexTabRadioGroup.getChildAt(position)).setChecked(true);
        }
    };

    //tab
    private RadioGroup indexTabRadioGroup;

    /**
     * Maps a checked id to its child index and shows that page, so the first child shows page 0.
     * Ids with no matching child are ignored.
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
