/*
 * Drives the app's publishing flows under Robolectric against the stub server, then checks the
 * post the server stored: a recorded video with topic, friend, place and class, a draft reopened
 * later, a photo, pictures joined into a video, a cancelled camera, and the publish screen's
 * refusals. Each test logs in, starts a screen, fakes the system camera or gallery answer through
 * the activity shadow, and follows the app from screen to screen with next and returnResult. The
 * grant method runs before every test, so permission checks never stop a tap from starting its
 * activity. The fragment helper is also used by ProfileJobsTest.
 */
package hk.taldazo.zheducation.module.my;

import static hk.taldazo.zheducation.module.my.ProfileJobsTest.myProfile;
import static hk.taldazo.zheducation.module.my.ProfileJobsTest.tabPage;
import static hk.taldazo.zheducation.module.my.ProfileJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.HorizontalListView;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.picture.BeautyCameraActivity;
import hk.taldazo.zheducation.module.picture.PhotographActivity;
import hk.taldazo.zheducation.module.smallvideo.SimpleVideoRecyclerFragment;
import hk.taldazo.zheducation.module.smallvideo.dialog.PhotographDialog;
import hk.taldazo.zheducation.module.smallvideo.videochoose.TCPicturePickerActivity;
import hk.taldazo.zheducation.module.smallvideo.videoeditor.TCVideoEditerActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;
import stub.server.State;

public class PublishJobsTest extends AppTestBase {

    /**
     * Gives camera and storage permissions before each test, so the camera, gallery and picture
     * picker screens go straight to their capture or pick intents.
     */
    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** J34: record a video from Home's publish button and publish it with text, topic, friend, place and class. */
    @Test
    public void publishRecordedVideoWithAllChoices() throws Exception {
        login("13800000001");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.sign_iv);
        // The camera item leads to BeautyCameraActivity; record then fakes the system camera's 15
        // s video and returns the publish screen that it opens.
        dialog(home, PhotographDialog.class).findViewById(R.id.iv_camera_item).performClick();
        PublishActivity publish = record(next(BeautyCameraActivity.class));

        EditText content = publish.findViewById(R.id.et_content);
        content.setText("今天的朗读课");
        // Puts the cursor after the text, so the topic and friend picked next are added at its
        // end, as the content assertion below expects.
        content.setSelection(content.length());
        click(publish, R.id.bt_gambit);
        SelectTopicActivity topics = next(SelectTopicActivity.class);
        RecyclerView topicList = topics.findViewById(R.id.swipe_target);
        // Waits for all eight topics the stub server lists; the first one ends up as label 1 and
        // as "#课堂实录#" in the content.
        waitUntil(() -> topicList.getAdapter().getItemCount() == 8);
        row(topicList, 0).performClick();
        // The topic screen has finished with its result, which is handed back to the publish
        // screen here.
        returnResult(publish, topics);
        click(publish, R.id.bt_at_friend);
        SelectFriendActivity friends = next(SelectFriendActivity.class);
        RecyclerView friendList = friends.findViewById(R.id.swipe_target);
        // Waits for the single friend to mention; picking it gives atList [3] on the stored post.
        waitUntil(() -> friendList.getAdapter().getItemCount() == 1);
        row(friendList, 0).findViewById(R.id.ll_content_view).performClick();
        returnResult(publish, friends);
        assertEquals("今天的朗读课#课堂实录#@小明的母亲", text(publish, R.id.et_content));

        HorizontalListView places = publish.findViewById(R.id.ll_lable);
        waitUntil(() -> places.getAdapter().getCount() > 0);
        // Builds the first place's row straight from the adapter and taps its checkbox; the
        // address field then shows that place.
        View place = places.getAdapter().getView(0, null, places);
        place.findViewById(R.id.cb_lable).performClick();
        assertEquals("朗豪坊办公大楼", text(publish, R.id.tv_address));

        click(publish, R.id.tv_send_to);
        Dialog audience = dialog(publish, ShareTypeDialog.class);
        audience.findViewById(R.id.ll_select_class).performClick();
        // The class list opens in a dialog of its own, so it is taken as the latest dialog rather
        // than from the audience dialog.
        RecyclerView classes = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        waitUntil(() -> classes.getAdapter().getItemCount() == 1);
        row(classes, 0).performClick();
        // With the class row and the rb2 button chosen, the stored post has shareType 3,
        // shareClassId "1" and shareReclassify 4.
        audience.findViewById(R.id.rb2).performClick();
        audience.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals("三年级2班", text(publish, R.id.tv_send_to));

        click(publish, R.id.bt_send);
        waitUntil(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Publishing closes the publish screen and opens Home; getIntExtra defaults to 0, so a
        // missing page index fails the check for 2.
        assertTrue(publish.isFinishing());
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(2, feed.getIntExtra("indexInitialPageIndex", 0));

        // The newest post is the last one in the server's videos list.
        State.Video video = server().videos.get(server().videos.size() - 1);
        assertEquals(1, video.userId);
        assertEquals(1, video.fileType);
        assertEquals("今天的朗读课#课堂实录#@小明的母亲", video.content);
        assertEquals(Collections.singletonList(1), video.lables);
        assertEquals(Collections.singletonList(3), video.atList);
        assertEquals("朗豪坊办公大楼", video.address);
        assertEquals(114.1687, video.longitude, 1e-9);
        assertEquals(3, video.shareType);
        assertEquals("1", video.shareClassId);
        assertEquals(Integer.valueOf(4), video.shareReclassify);
        // The 15000 ms that record registers arrives on the server as a duration of 15.
        assertEquals(15, video.duration);
        // The cover goes up as its own file, so the post's logo and fileUrl differ.
        assertNotEquals(video.logo, video.fileUrl);
        // The server keeps uploads by the name after the last slash of the URL, so "…/abc.mp4" is
        // looked up as "abc.mp4"; its bytes must equal VIDEO exactly.
        assertTrue(Arrays.equals(VIDEO, server().files.get(video.fileUrl.substring(video.fileUrl.lastIndexOf('/') + 1))));
    }

    /** J35: save a video as a draft, find it in my works, reopen it through the editor and publish it. */
    @Test
    public void saveDraftAndPublishItLater() throws Exception {
        login("13800000001");
        // videoPublish(true) supplies both a video file and a cover, so the draft button has all
        // it needs.
        PublishActivity publish = start(PublishActivity.class, videoPublish(true));
        ((EditText) publish.findViewById(R.id.et_content)).setText("春游计划，下周再发");
        click(publish, R.id.bt_draft);
        // The draft is kept on the device, so the toast is there at once, without waiting for the
        // network.
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        HomeActivity home = next(HomeActivity.class);
        // Saving a draft opens Home with the "my" tab already chosen.
        assertTrue(((RadioButton) home.findViewById(R.id.my_tab)).isChecked());
        UserHomeFragment my = fragment(home.getSupportFragmentManager().getFragments(), UserHomeFragment.class);
        RecyclerView works = fragment(my.getChildFragmentManager().getFragments(), SimpleVideoRecyclerFragment.class)
                .getView().findViewById(R.id.swipe_target);
        // The works list needs more than its head row before the draft entry can be read from row
        // 0.
        waitUntil(() -> works.getAdapter().getItemCount() > 1);
        View head = row(works, 0).findViewById(R.id.rl_local_video);
        assertEquals("(1个作品)", ((TextView) head.findViewById(R.id.tv_draft_count)).getText().toString());
        head.performClick();
        MyLocalVideoActivity drafts = next(MyLocalVideoActivity.class);
        row(drafts.findViewById(R.id.swipe_target), 0).findViewById(R.id.ll_message_info).performClick();
        TCVideoEditerActivity editor = next(TCVideoEditerActivity.class);
        click(editor, R.id.bt_next);
        PublishActivity resumed = next(PublishActivity.class);
        assertEquals("春游计划，下周再发", text(resumed, R.id.et_content));

        click(resumed, R.id.bt_send);
        waitUntil(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        State.Video video = server().videos.get(server().videos.size() - 1);
        assertEquals("春游计划，下周再发", video.content);
        assertEquals(1, video.fileType);
        // Publishing the draft removes it, leaving the saved list under "local_video_1" empty.
        assertTrue(ZHESharedPreferencesUtils.getVideoListBean(app, "local_video_1").isEmpty());
    }

    /** J35: my works keep one draft entry when they load more. */
    @Test
    public void draftStaysOneEntryWhenWorksLoadMore() {
        VideoBean draft = new VideoBean();
        draft.setContent("春游计划");
        // The draft is saved before login and before the profile is opened, so the works list
        // finds it on its first load.
        ZHESharedPreferencesUtils.putBean(app, "local_video_1", Collections.singletonList(draft));
        login("13800000001");
        Fragment me = myProfile();
        waitUntil(() -> rows(me, 0) == 1 + 1); // the draft and my two works in one row, and the list's end row
        loadMore(tabPage(me, 0).getView());
        // The count stays at two after loading more, so the pull adds no second draft entry.
        assertEquals(1 + 1, rows(me, 0));
    }

    /** J34: a photo from the camera screen is published as itself (file and cover); photos have no draft. */
    @Test
    public void publishPhoto() throws Exception {
        login("13800000003");
        PhotographActivity camera = start(PhotographActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Moves a real PNG to the name the camera intent asked for, inside the "picture" external
        // files dir, as the system camera would write it.
        JobViews.png(camera, "x.png").renameTo(new File(camera.getExternalFilesDir("picture"), output.getLastPathSegment()));
        // A camera that writes to EXTRA_OUTPUT answers with no data intent, so null is passed.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        PublishActivity publish = next(PublishActivity.class);
        // Photos offer no draft, so the draft button is hidden.
        assertEquals(View.GONE, publish.findViewById(R.id.bt_draft).getVisibility());
        ((EditText) publish.findViewById(R.id.et_content)).setText("孩子做的纸风车");
        click(publish, R.id.bt_send);
        waitUntil(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        State.Video video = server().videos.get(server().videos.size() - 1);
        assertEquals(3, video.userId);
        assertEquals(2, video.fileType);
        // A photo is its own cover: the stored logo equals fileUrl, fileType is 2 and shareType 1.
        assertEquals(video.fileUrl, video.logo);
        assertEquals(1, video.shareType);
    }

    /** J34 by joining pictures: at least three gallery pictures become a video that goes on to publishing. */
    @Test
    public void picturesJoinedIntoAVideo() throws Exception {
        login("13800000001");
        TCPicturePickerActivity picker = start(TCPicturePickerActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        // Clears the gallery intent from the app's started list, so the later peek only sees what
        // joining starts.
        shadowOf(app).clearNextStartedActivities();
        // Two pictures, one short of the three the join button needs.
        ClipData pictures = ClipData.newRawUri("", Uri.fromFile(JobViews.png(picker, "a.png")));
        pictures.addItem(new ClipData.Item(Uri.fromFile(JobViews.png(picker, "b.png"))));
        Intent picked = new Intent();
        picked.setClipData(pictures);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        click(picker, R.id.bt_join);
        assertEquals("请至少选择3张图片", ShadowToast.getTextOfLatestToast());

        // Adds a third item to the same ClipData that the picked intent holds, so the second
        // result carries three pictures.
        pictures.addItem(new ClipData.Item(Uri.fromFile(JobViews.png(picker, "c.png"))));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("已选择3张图片", text(picker, R.id.tv_picture_count));
        click(picker, R.id.bt_join);
        // Joining finishes in the background, so the test waits until an activity has been
        // started.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PublishActivity publish = next(PublishActivity.class);
        assertTrue(new File(publish.getIntent().getStringExtra("filePath")).length() > 0);
        assertTrue(new File(publish.getIntent().getStringExtra("coverPath")).exists());
        // Three joined pictures give a 9000 ms video.
        assertEquals(9000, publish.getIntent().getLongExtra("duration", 0));
    }

    /** J34: a cancelled camera closes its screen and opens no publish screen. */
    @Test
    public void cancelledCameraPublishesNothing() {
        login("13800000001");
        BeautyCameraActivity camera = start(BeautyCameraActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // Clears the started list, so the null check below only sees what the cancel itself
        // starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * J34: the publish screen refuses text over 60 characters (topics and mentions not counted) and a
     * video without a cover; a cover picked from the gallery then lets it publish.
     */
    @Test
    public void publishRefusalsAndCoverChoice() throws Exception {
        login("13800000001");
        PublishActivity publish = start(PublishActivity.class, videoPublish(false));
        EditText content = publish.findViewById(R.id.et_content);
        // A new char[61] holds 61 NUL characters; replacing each with '字' gives 61 characters, one
        // over the 60 allowed.
        content.setText(new String(new char[61]).replace('\0', '字'));
        click(publish, R.id.bt_send);
        assertEquals("内容不能超过60个字符!.", ShadowToast.getTextOfLatestToast());
        // Exactly 60 characters pass the length check; videoPublish(false) gave no cover, so the
        // next refusal is about files.
        content.setText(new String(new char[60]).replace('\0', '字'));
        click(publish, R.id.bt_send);
        assertEquals("视频和封面文件不能为空.", ShadowToast.getTextOfLatestToast());
        // Lets any pending work run, so the empty files map shows nothing was uploaded by the
        // refused taps.
        idle();
        assertTrue(server().files.isEmpty());

        // The cover image opens a popup whose gallery item starts the pick intent answered below.
        click(publish, R.id.iv_production);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        Uri cover = Uri.fromFile(JobViews.png(publish, "cover.png"));
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cover));
        // Lets the chosen cover reach the screen before the send tap.
        idle();
        click(publish, R.id.bt_send);
        waitUntil(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        State.Video video = server().videos.get(server().videos.size() - 1);
        assertEquals(60, video.content.length());
        assertNotEquals(video.logo, video.fileUrl);
    }

    /** J34 paging: friends to mention that failed to load come with the next pull; a page with no list adds nothing. */
    @Test
    public void friendsToMentionAfterAFailedAndAnEmptyAnswer() {
        login("13800000001");
        FriendJobsTest.moreFriends(1, 20);
        SelectFriendActivity friends = start(SelectFriendActivity.class);
        RecyclerView list = friends.findViewById(R.id.swipe_target);
        // Waits for the first page of 20 friends.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The next request to this path fails, so the pull adds nothing and the same page is asked
        // for again by the following pull, which gives 21.
        server().failNext.add("v1/user/attentionList");
        loadMore(friends.getWindow().getDecorView());
        assertEquals(20, list.getAdapter().getItemCount());
        loadMore(friends.getWindow().getDecorView());
        assertEquals(21, list.getAdapter().getItemCount());
        // The next answer on this path comes with no list, which leaves the count at 21.
        server().noDataNext.add("v1/user/attentionList");
        loadMore(friends.getWindow().getDecorView());
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** J34: a school whose profile did not load taps its school row in the audience dialog; it stays on the whole network. */
    @Test
    public void schoolAudienceWithoutItsProfile() throws Exception {
        login("13900000101");
        // The profile request fails once, so the publish screen opens without the school's
        // profile.
        server().failNext.add("v1/user/userInfo");
        PublishActivity publish = start(PublishActivity.class, videoPublish(true));
        click(publish, R.id.tv_send_to);
        Dialog audience = dialog(publish, ShareTypeDialog.class);
        audience.findViewById(R.id.ll_select_school).performClick();
        audience.findViewById(R.id.tv_save).performClick();
        idle();
        // The audience stays on the whole network, shown as "全网".
        assertEquals("全网", text(publish, R.id.tv_send_to));
    }

    /** The publish screen as the camera opens it for a recorded video, with or without a cover. */
    Intent videoPublish(boolean withCover) throws Exception {
        // Writes VIDEO to a file in the app's files dir, so uploads can be compared byte for byte.
        File video = new File(app.getFilesDir(), "draft.mp4");
        Files.write(video.toPath(), VIDEO);
        Intent intent = new Intent(app, PublishActivity.class).putExtra("type", 1)
                .putExtra("filePath", video.getPath()).putExtra("duration", 15000L);
        // Without a cover the intent lacks coverPath, which the publish screen refuses to send.
        return withCover ? intent.putExtra("coverPath", JobViews.png(app, "draft.png").getPath()) : intent;
    }

    /**
     * Returns the first fragment of this type in the list; none found fails the test with an
     * AssertionError naming the type.
     */
    static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Content of every faked video file; the upload checks compare against these bytes.
     */
    static final byte[] VIDEO = "a recorded video".getBytes();

    /** The camera screen's capture: the system camera writes a 15 s video, which goes to the publish screen. */
    PublishActivity record(BeautyCameraActivity camera) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The video is written under the EXTRA_OUTPUT name in the "video" external files dir,
        // where the camera screen looks for it.
        File video = new File(camera.getExternalFilesDir("video"), output.getLastPathSegment());
        Files.write(video.toPath(), VIDEO);
        String path = video.getAbsolutePath();
        // Registers a 15000 ms duration, a frame at time 1 and player info for this path, so the
        // app's metadata retriever and media player can read the faked video.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Answers with no data intent, as a camera writing to EXTRA_OUTPUT does; the camera screen
        // must then finish and open the publish screen.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        return next(PublishActivity.class);
    }

    /** The window of the dialog fragment of this type that the screen shows. */
    static Dialog dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Runs pending fragment transactions first, so a dialog fragment just shown is in the
        // manager's list.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The dialog must be showing, not only added, before its window is returned.
                assertTrue(((DialogFragment) f).getDialog().isShowing());
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Hands a picker screen's result back to the screen that started it. */
    static void returnResult(Activity caller, Activity picker) {
        // The picker must have finished with its result set before that result can be handed back.
        assertTrue(picker.isFinishing());
        // The picker's own intent is the one the caller started for result, so receiveResult can
        // match the request.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the caller's result handling finish before the test reads its views.
        idle();
    }
}
