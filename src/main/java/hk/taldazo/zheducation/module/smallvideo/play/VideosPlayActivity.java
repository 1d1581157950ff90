/*
 * Opens a screen that plays a list of VideoBean items. The jump helpers pass the list, a start
 * index and a simplify flag as Intent extras. onCreate reads those extras back and adds a
 * VideosPlayFragment built from them into fl_videos_play. The back arrow and the system back key
 * both end in onBackPressed, which also calls the fragment's onDestroy.
 */
package hk.taldazo.zheducation.module.smallvideo.play;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseFragmentActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideosPlayActivity extends BaseFragmentActivity implements View.OnClickListener {
	VideosPlayFragment videosPlayFragment;
	List<VideoBean> videoBeanList;
	int playIndex;
	boolean simplify;

	/**
	 * The list is cast to Serializable to fit putExtra, so the passed List must itself be
	 * serializable; otherwise the cast throws ClassCastException.
	 */
	public static void jump(Context context, List<VideoBean> videoList, int playIndex) {
		Intent intent = new Intent(context, VideosPlayActivity.class);
		intent.putExtra("videoList", (Serializable) videoList);
		intent.putExtra("playIndex", playIndex);
		context.startActivity(intent);
	}

	public static void jump(Context context, VideoBean videoBean) {
		jump(context, videoBean, false);
	}

	/**
	 * Wraps the single video in a one-item ArrayList and sends no playIndex, so onCreate falls
	 * back to index 0, the only entry.
	 */
	public static void jump(Context context, VideoBean video, boolean simplify) {
		List<VideoBean> videoList = new ArrayList<>();
		videoList.add(video);
		Intent intent = new Intent(context, VideosPlayActivity.class);
		intent.putExtra("videoList", (Serializable) videoList);
		intent.putExtra("simplify", simplify);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_play);

		// The defaults of false and 0 cover callers that leave out these extras, such as the
		// single-video jump overloads.
		simplify = getIntent().getBooleanExtra("simplify", false);
		playIndex = getIntent().getIntExtra("playIndex", 0);
		videoBeanList = (List<VideoBean>) getIntent().getSerializableExtra("videoList");

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		videosPlayFragment = VideosPlayFragment.newInstance("VideosPlayFragment", videoBeanList, playIndex, simplify);
		transaction.add(R.id.fl_videos_play, videosPlayFragment);
		transaction.commit();
		videosPlayFragment.changeVisible(true);

		findViewById(R.id.iv_back).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the fragment's onDestroy is then called directly,
		// before finish closes the activity.
		super.onBackPressed();
		videosPlayFragment.onDestroy();
		finish();
	}
}
