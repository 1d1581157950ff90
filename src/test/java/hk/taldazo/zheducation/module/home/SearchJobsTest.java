/*
 * Robolectric tests of the search screen: a typed keyword, a repeat search through a hot-keyword
 * label, and voice search with its permission and storage edge cases. The text and voice paths
 * both end in results. That helper waits for exactly two rows, checks them against seeded server
 * data, and checks that the hot-keyword labels are hidden while results show. Voice tests drive
 * the button with raw touch events, a press to start and a release to stop.
 */
package hk.taldazo.zheducation.module.home;

import static hk.taldazo.zheducation.module.home.HomeViews.row;
import static hk.taldazo.zheducation.module.home.HomeViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.PermissionUtils;

public class SearchJobsTest extends AppTestBase {

    /** Waits for the results of "实验": the video whose text has it, then the one by the school named so. */
    private static RecyclerView results(HomeSearchActivity search) {
        // Rows are read through row, which lays the list out first; the two expected rows come
        // from the seed, video 5 then user 101.
        RecyclerView list = search.findViewById(R.id.swipe_target);
        // Exactly two rows, so any further seeded match for the keyword would break every search
        // test here.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(server().video(5).content, shown(row(list, 0), R.id.tv_comtent));
        assertEquals(server().user(101).name, shown(row(list, 1), R.id.tv_user_name));
        assertEquals(View.GONE, search.findViewById(R.id.labels).getVisibility());
        return list;
    }

    /** J15: a typed search lists the matches and becomes a hot keyword, whose label searches again; a result opens in the player. */
    @Test
    public void searchTypedThenByHotKeyword() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.iv_home_search);
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText key = search.findViewById(R.id.et_search_key);
        key.setText("实验");
        // Submitting with IME_ACTION_SEARCH sends the search; the server counts each search of a
        // keyword, so the count is 1 after this.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(search);
        assertEquals(Integer.valueOf(1), server().keywords.get("实验"));

        click(home, R.id.iv_home_search);
        HomeSearchActivity again = next(HomeSearchActivity.class);
        ViewGroup labels = again.findViewById(R.id.labels);
        // The labels fill after the screen loads; the one label is the keyword just searched, and
        // clicking it searches again, raising the count to 2.
        waitUntil(() -> labels.getChildCount() == 1);
        assertTrue(labels.getChildAt(0).performClick());
        RecyclerView list = results(again);
        assertEquals(Integer.valueOf(2), server().keywords.get("实验"));

        assertTrue(row(list, 0).findViewById(R.id.iv_cover).performClick());
        // The extra is read back as a serializable list; the player must receive video 5 first.
        List<VideoBean> played = (List<VideoBean>) next(VideosPlayActivity.class).getIntent().getSerializableExtra("videoList");
        assertEquals("5", played.get(0).getId());
    }

    /** J15: holding the voice button records; on release the recording is recognised and searched. */
    @Test
    public void searchByVoice() throws Exception {
        // All three permissions are granted up front, so the press records without opening the
        // permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeSearchActivity search = start(HomeSearchActivity.class);
        View voice = search.findViewById(R.id.tv_voice_icon);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("请开始说话..", text(search, R.id.tv_voice_msg));
        // The microphone's part: what the recorder would have written is the spoken text.
        File recording = new File(search.getExternalFilesDir(null), "voice/voice_search.m4a");
        // The file is written between press and release, so it exists when the release hands it to
        // recognition; the path must match where the screen records.
        Files.write(recording.toPath(), "实验".getBytes(StandardCharsets.UTF_8));

        // The release ends the recording; the recognised text is then placed in the search box and
        // searched.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        results(search);
        assertEquals("实验", text(search, R.id.et_search_key));
    }

    /** J15: a microphone refused for good is not asked for again until the next press. */
    @Test
    public void refusedMicrophoneIsNotAskedAgainAtOnce() {
        // No permissions are granted in this test, so the press opens
        // PermissionUtils.PermissionActivity.
        HomeSearchActivity search = start(HomeSearchActivity.class);
        View voice = search.findViewById(R.id.tv_voice_icon);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PermissionUtils.PermissionActivity ask = next(PermissionUtils.PermissionActivity.class);
        shadowOf(app).clearNextStartedActivities(); // the system's own request screen
        // Request code 1 with PERMISSION_DENIED answers the request as refused.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // A null here means no second request screen was started after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("点击语音搜索内容", text(search, R.id.tv_voice_msg));
    }

    /** J15: without external storage nothing is recorded; lifting the finger only resets the hint. */
    @Test
    public void voiceWithoutStorageRecordsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MEDIA_UNKNOWN makes external storage unavailable even though every permission is
        // granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        HomeSearchActivity search = start(HomeSearchActivity.class);
        View voice = search.findViewById(R.id.tv_voice_icon);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("点击语音搜索内容", text(search, R.id.tv_voice_msg));
        // Neither the press nor the release opened any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
