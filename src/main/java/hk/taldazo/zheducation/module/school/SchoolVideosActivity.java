/*
 * Shows all of a group's videos in a single VideoRecyclerFragment, with no tabs. jump packs the
 * group type, id and display name into the intent. onCreate reads them back and uses the name as
 * the title, and initView adds the fragment to fl_videos_frame.
 */
package hk.taldazo.zheducation.module.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseFragmentActivity;
import hk.taldazo.zheducation.module.smallvideo.VideoRecyclerFragment;

public class SchoolVideosActivity extends BaseFragmentActivity {
    String groupType;
    String groupId;

    public static void jump(Context context, String groupType, String groupId, String groupName) {
        Intent intent = new Intent(context, SchoolVideosActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("groupId", groupId);
        intent.putExtra("name", groupName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_videos, getIntent().getStringExtra("name"));
        groupType = getIntent().getStringExtra("groupType");
        groupId = getIntent().getStringExtra("groupId");
        initView();
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The third argument is null here, where SchoolTypeVideosActivity passes a value per tab.
        // The transaction is committed at once, while onCreate is still running.
        fragmentTransaction.add(R.id.fl_videos_frame, VideoRecyclerFragment.newSchoolInstance(groupType, groupId, null));
        fragmentTransaction.commit();
    }
}
