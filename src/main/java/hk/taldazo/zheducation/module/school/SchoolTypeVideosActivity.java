/*
 * Shows a group's videos in three tabs with one ViewPager page per tab. The tab labels and content
 * depend on the group type passed to jump. jump puts the type, group id and title into the intent,
 * onCreate reads them back, and initView builds one VideoRecyclerFragment per tab. Two listeners
 * keep the pager and the RadioGroup in step: swiping checks the matching button, and checking a
 * button moves the pager. For this to work, RadioGroup child i and page i must be the same tab.
 */
package hk.taldazo.zheducation.module.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseFragment;
import hk.taldazo.zheducation.common.ui.BaseFragmentActivity;
import hk.taldazo.zheducation.module.smallvideo.VideoRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class SchoolTypeVideosActivity extends BaseFragmentActivity {
    String groupType;
    String groupId;
    RadioButton rb1, rb2, rb3;

    /**
     * These extra keys must match the ones onCreate reads, and groupName becomes the screen title.
     */
    public static void jump(Context context,String groupType,String groupId,String groupName){
        Intent intent=new Intent(context,SchoolTypeVideosActivity.class);
        intent.putExtra("groupType",groupType);
        intent.putExtra("groupId",groupId);
        intent.putExtra("name",groupName);
         context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_type_videos, getIntent().getStringExtra("name"));
        groupType = getIntent().getStringExtra("groupType");
        groupId = getIntent().getStringExtra("groupId");
        initView();
    }

    private void initView() {
        indexViewPager = findViewById(R.id.indexViewPage);
        indexTabRadioGroup = findViewById(R.id.rg_video_type_tabs);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);

        // Type "1" gives fragments with third arguments "1", "2", "3", and type "3" gives "6",
        // "4", "5", in tab order. Any other type leaves fragmentList null, so the adapter reports
        // zero pages and the buttons keep the labels from the layout.
        if (groupType.equals("1")) {
            rb1.setText("新闻");
            rb2.setText("通知");
            rb3.setText("风采");
            if (fragmentList == null) {
                fragmentList = new ArrayList<>();
                fragmentList.add(VideoRecyclerFragment.newSchoolInstance(groupType, groupId, String.valueOf(1)));
                fragmentList.add(VideoRecyclerFragment.newSchoolInstance(groupType, groupId, String.valueOf(2)));
                fragmentList.add(VideoRecyclerFragment.newSchoolInstance(groupType, groupId, String.valueOf(3)));
            }
        } else if (groupType.equals("3")) {
            rb1.setText("通知");
            rb2.setText("作业");
            rb3.setText("讲解");
            if (fragmentList == null) {
                fragmentList = new ArrayList<>();
                fragmentList.add(VideoRecyclerFragment.newSchoolInstance(groupType, groupId, String.valueOf(6)));
                fragmentList.add(VideoRecyclerFragment.newSchoolInstance(groupType, groupId, String.valueOf(4)));
                fragmentList.add(VideoRecyclerFragment.newSchoolInstance(groupType, groupId, String.valueOf(5)));
            }
        }


        // The adapter keeps a reference to fragmentList, so the list has to be built before this
        // line.
        fragmentAdapter = new IndexFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

        indexViewPager.setAdapter(fragmentAdapter);
        indexViewPager.addOnPageChangeListener(mPageChangeListener);
        indexTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private ViewPager indexViewPager;
    private RadioGroup indexTabRadioGroup;
    private List<BaseFragment> fragmentList;
    private FragmentPagerAdapter fragmentAdapter;

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The page position is used as the RadioGroup child index. Checking the button also
            // fires mOnCheckedChangeListener, which then asks the pager for the page it already
            // shows.
            RadioButton tabButton = (RadioButton) indexTabRadioGroup.getChildAt(position);
            tabButton.setChecked(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the checked button's index among the group's children and shows the page at
            // the same index. An id not found among the children changes nothing.
            for (int i = 0, len = group.getChildCount(); i < len; i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    indexViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    };

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment its manager does not
     * already hold, so the list supplies the first instance of each page.
     */
    private class IndexFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mList;

        public IndexFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // With a null list getCount returns 0, so the pager never reaches this null branch.
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }
    }
}
