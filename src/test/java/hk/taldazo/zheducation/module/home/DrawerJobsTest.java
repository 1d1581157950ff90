/*
 * Exercises the Home drawer and user-tab screens under Robolectric against a stub server: watch
 * history, feedback from the help page, the card, points, the device check and pushed messages.
 * Most tests seed the server state, open a screen through the base-class helpers, then poll with
 * waitUntil for results that arrive later. Finally they check both the shown views and what the
 * server recorded. Permissions, system features, toasts, popups, dialogs and System.out are set or
 * read through Robolectric shadows or by swapping the stream.
 */
package hk.taldazo.zheducation.module.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.my.CardActivity;
import hk.taldazo.zheducation.module.my.IntegralActivity;
import hk.taldazo.zheducation.module.my.WatchHistoryVideoActivity;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import stub.server.State;

/**
 * Tests share the server() state and the app shadow, so each one seeds what it needs before
 * opening a screen.
 */
public class DrawerJobsTest extends HomeTestBase {

    /** J46: the watch history lists the played videos, last first, opens one, and clearing empties it. */
    @Test
    public void watchHistoryListsPlaysAndClears() {
        HomeActivity home = myTab("13800000001");
        // The history is kept per user id, mapping a video id to the time it was played;
        // computeIfAbsent keeps any entries already there.
        LinkedHashMap<Integer, Long> played = server().history.computeIfAbsent(1, k -> new LinkedHashMap<>());
        played.put(1, 1000L);
        // Video 2 has the later time (2000 against 1000), so a last-played-first list puts it at
        // position 0, which is what the click below must open.
        played.put(2, 2000L);
        drawer(home, R.id.drawer_watch_history);
        WatchHistoryVideoActivity history = next(WatchHistoryVideoActivity.class);
        RecyclerView list = history.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // A RecyclerView only creates view holders after layout, so without this measure and
        // layout findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("#校园活动 春季运动会精彩瞬间", ((TextView) row.findViewById(R.id.tv_video_content)).getText().toString());
        assertTrue(row.findViewById(R.id.rl_video).performClick());
        // The row click starts the player from the application context, so the intent is read from
        // the app shadow rather than the history activity.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideosPlayActivity.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<VideoBean> opened = (List<VideoBean>) play.getSerializableExtra("videoList");
        assertEquals("2", opened.get(0).getId());

        click(history, R.id.tv_clean);
        // Both conditions are awaited together, so the toast alone does not pass while the adapter
        // still holds the old rows.
        waitUntil(() -> "清理成功.".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 0);
        // Clearing must remove user 1's whole entry on the server, not just empty the list on
        // screen.
        assertNull(server().history.get(1));
    }

    /** J46: after a second page, leaving the history and coming back shows each video once. */
    @Test
    public void watchHistoryBackFromAnotherScreen() {
        login("13800000001");
        LinkedHashMap<Integer, Long> played = server().history.computeIfAbsent(1, k -> new LinkedHashMap<>());
        // Twenty-five videos are more than the first page of 20, so exactly one load-more is
        // needed to see them all.
        for (int i = 0; i < 25; i++) {
            State.Video video = new State.Video();
            video.id = server().newId();
            video.userId = 2;
            video.fileType = 2;
            server().videos.add(video);
            // Play times rise with i, so each new video is later than the one before it.
            played.put(video.id, 1000L + i);
        }
        // setup() runs the activity through create, start and resume, so its first page request
        // goes out at once.
        ActivityController<WatchHistoryVideoActivity> history = Robolectric.buildActivity(WatchHistoryVideoActivity.class).setup();
        RecyclerView list = history.get().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        ((SwipeToLoadLayout) history.get().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // 25 here shows the second page of 5 was appended after the first 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 25);
        // Pausing, stopping and restarting stands in for opening another screen and coming back.
        history.pause().stop().restart().resume();
        // Waiting for the count to change first makes sure the reload has landed before the exact
        // count is checked.
        waitUntil(() -> list.getAdapter().getItemCount() != 25);
        // 20 means the reload replaced the list with the first page; adding to the old rows would
        // give more than 25.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** J47: from the help page, feedback with a gallery image: the image is uploaded and sent by its URL. */
    @Test
    public void feedbackWithAnImageFromTheHelpPage() throws Exception {
        // Granting these up front keeps a permission request from standing between the gallery
        // choice and the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = myTab("13800000003");
        drawer(home, R.id.drawer_help);
        HelpActivity help = next(HelpActivity.class);
        // The help page must load the feedback page from the stub server's base address.
        assertEquals("http://127.0.0.1:8686/v1/common/helpFeedback", shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl());
        click(help, R.id.tv_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);

        click(feedback, R.id.ib_add_credentials);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.tv_photo_gallery).performClick());
        // The gallery choice starts a picker for a result; the test answers that same request
        // instead of running a real picker.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        byte[] png = State.resource("files/avatar-1.png");
        File image = new File(app.getCacheDir(), "picked.png");
        // The PNG is written to a real file so the activity can read the returned file URI.
        Files.write(image.toPath(), png);
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        // The latest dialog at this point is the one shown while the image is sent.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !uploading.isShowing());
        // The popup must close once the image is chosen, and the credentials area must then be
        // shown.
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.rl_credentials).getVisibility());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("播放页的评论加载很慢，希望改进");
        click(feedback, R.id.bt_save);
        waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        State.Feedback sent = server().feedbacks.get(0);
        assertEquals(Integer.valueOf(3), sent.userId);
        assertEquals("播放页的评论加载很慢，希望改进", sent.content);
        String url = sent.imgs.get(0);
        // The server keeps uploads by file name, taken here as the text after the URL's last
        // slash; its bytes must match the picked PNG exactly.
        assertArrayEquals(png, server().files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** J47 rule: feedback under 10 characters is refused on the screen; 10 characters go out without an image. */
    @Test
    public void feedbackNeedsTenCharacters() {
        login("13800000001");
        FeedbackActivity feedback = start(FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_content);
        // Nine characters, one short of the limit.
        content.setText("一二三四五六七八九");
        click(feedback, R.id.bt_save);
        // No wait is needed: the refusal is shown right after the click, before any request.
        assertEquals("内容需10个字以上", ShadowToast.getTextOfLatestToast());
        content.setText("一二三四五六七八九十");
        click(feedback, R.id.bt_save);
        waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().feedbacks.size());
        assertEquals("一二三四五六七八九十", server().feedbacks.get(0).content);
        // Without an attached image the feedback goes out with an empty image list.
        assertTrue(server().feedbacks.get(0).imgs.isEmpty());
    }

    /** J50: my card shows the name, the introduction fresh from the server and a QR code of the user id. */
    @Test
    public void cardShowsQrCodeOfTheUserId() throws Exception {
        HomeActivity home = myTab("13800000001");
        // The description is changed after login, so the card can only show it if it asks the
        // server again.
        server().users.get(1).description = "本学期带三年级2班";
        drawer(home, R.id.drawer_card);
        CardActivity card = next(CardActivity.class);
        assertEquals("李老师", text(card, R.id.tv_name));
        waitUntil(() -> "本学期带三年级2班".equals(text(card, R.id.tv_introduce)));

        // The QR image is read back from the ImageView as a bitmap.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // getPixels yields packed ARGB ints, the form RGBLuminanceSource expects; HybridBinarizer
        // then turns them into the black and white grid QRCodeReader decodes.
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // The decoded text must be "1", the id of the logged-in user 1.
        assertEquals("1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    /** J51: the points on my user tab open the points page with the server's count. */
    @Test
    public void pointsOpenFromTheUserTab() {
        login("13800000001");
        HomeActivity early = home();
        // With this session id the profile request is refused, so the count stays without a
        // profile behind it.
        CurrentUser.setSessionId("expired"); // the profile is refused, so it never arrives
        early.findViewById(R.id.my_tab).performClick();
        idle();
        // Clearing started activities before the click means any intent found after it was caused
        // by that click.
        shadowOf(app).clearNextStartedActivities();
        click(early, R.id.tv_integral_count);
        assertNull("points open only with the profile", shadowOf(app).getNextStartedActivity());

        // The point count is set before a fresh Home is opened, so it must come from the server's
        // profile.
        server().users.get(1).point = 120;
        HomeActivity home = myTab("13800000001");
        assertEquals("120", text(home, R.id.tv_integral_count));
        shadowOf(app).clearNextStartedActivities();
        click(home, R.id.tv_integral_count);
        assertEquals("120", text(next(IntegralActivity.class), R.id.tv_integral));
    }

    /** J52: the device check marks its four items one after another, each by a real check (a refused camera
     *  gets ×), then closes its progress dialog. */
    @Test
    public void deviceCheckMarksEveryItem() {
        // Only audio recording is granted; the camera permission is left refused.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        HomeActivity home = myTab("13800000004");
        drawer(home, R.id.drawer_device_check);
        DeviceCheckActivity check = next(DeviceCheckActivity.class);
        click(check, R.id.tv_check);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // After 2100 ms only the first item is marked and the fourth is not yet done, proving the
        // items are marked in turn.
        advance(2100);
        assertEquals("√", text(check, R.id.tv_check_1));
        assertFalse("√".equals(text(check, R.id.tv_check_4)));
        // 8000 ms more, 10100 in all, is enough for every item to finish and the dialog to close.
        advance(8000);
        assertEquals("×", text(check, R.id.tv_check_2));
        assertEquals("√", text(check, R.id.tv_check_3));
        assertEquals("√", text(check, R.id.tv_check_4));
        assertFalse(progress.isShowing());
    }

    /** Moves the clock on in steps of 100 ms, running what falls due, as time passing would. */
    private static void advance(long millis) {
        // Each step runs only what falls due within its 100 ms; for 2100 the loop runs 21 steps,
        // and a value not a multiple of 100 rounds up to the next step.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** J53: a pushed custom message reaches Home while it is in the foreground, which prints it; not after. */
    @Test
    public void pushedMessageReachesHomeInTheForeground() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // System.out is swapped for a buffer because Home prints the message rather than showing
        // it.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // autoflush true makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            // The message comes with JSON extras; both must be printed, each line ending in a
            // newline.
            JPushInterface.sendCustomMessage(app, "通知", "明天上午开家长会", "{\"classSn\":\"310102\"}");
            idle();
            assertTrue(printed.toString().contains("message : 明天上午开家长会\nextras : {\"classSn\":\"310102\"}\n"));

            home.pause();
            // The buffer is emptied so only output after the pause is checked.
            printed.reset();
            // This message has null extras and must not be printed once Home is paused.
            JPushInterface.sendCustomMessage(app, "通知", "放学时间调整", null);
            idle();
            assertFalse(printed.toString().contains("放学时间调整"));
        } finally {
            // Restoring in finally keeps later tests printing to the real stream even if an
            // assertion fails.
            System.setOut(out);
        }
    }
}
