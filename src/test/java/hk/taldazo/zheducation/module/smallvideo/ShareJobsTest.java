package hk.taldazo.zheducation.module.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.my.ChatActivity;
import hk.taldazo.zheducation.module.my.DownloadVideoActivity;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;
import stub.server.State;

public class ShareJobsTest extends PlayerTestBase {

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the share sheet of the video with this id. */
    Dialog share(int videoId) {
        play(videoId);
        tap(R.id.iv_share);
        return sheet("share");
    }

    /** Turns the screen: the player is recreated, with its dialogs, from its saved state. */
    void turnTheScreen() {
        player = recreated(player);
    }

    /** J20: a teacher copies a video's link (once it has arrived) and shares the video to WeChat (the share is counted). */
    @Test
    public void shareAVideoAndCopyItsLink() {
        install("com.tencent.mm");
        login("13800000002");
        Dialog share = share(1);
        waitUntil(() -> {
            tap(share, R.id.rl_copy_link);
            return "复制成功!".equals(ShadowToast.getTextOfLatestToast());
        });
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(server().base + "v1/share/video?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(share, R.id.rl_weichat);
        waitUntil(() -> server().video(1).shares == 1);
        waitUntil(() -> "1".equals(page.tvShareCount.getText().toString()));
    }

    /** J20: while a video's link is missing (the video was deleted meanwhile), sharing and copying fail, also after the sheet held another video's link. */
    @Test
    public void shareAndCopyFailWithoutTheLink() {
        install("com.tencent.mm");
        login("13800000002");
        Dialog first = share(1);
        waitUntil(() -> {
            tap(first, R.id.rl_copy_link);
            return "复制成功!".equals(ShadowToast.getTextOfLatestToast());
        });
        tap(first, R.id.iv_close);
        server().videos.remove(server().video(2));
        ((VerticalViewPager) player.findViewById(R.id.vertical_view_pager)).setCurrentItem(page.pos - 1);
        showPage(page.pos - 1);
        assertEquals("2", page.videoInfo.getId());
        tap(R.id.iv_share);
        Dialog share = sheet("share");
        waitForToast("视频不存在");
        tap(share, R.id.rl_copy_link);
        assertEquals("复制失败!", ShadowToast.getTextOfLatestToast());
        tap(share, R.id.rl_weichat);
        assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("0", page.tvShareCount.getText().toString());
    }

    /** J21: from the share sheet a teacher writes to the video's author. */
    @Test
    public void messageTheAuthor() {
        login("13800000002");
        tap(share(1), R.id.rl_friend);
        ChatActivity chat = next(ChatActivity.class);
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("李老师您好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("发送成功!");
        State.Letter letter = server().letters.get(server().letters.size() - 1);
        assertEquals(2, letter.fromUserId);
        assertEquals(1, letter.toUserId);
        assertEquals("李老师您好", letter.content);
        assertEquals("", input.getText().toString());
    }

    /** J22: a parent reports a video; the reasons act as one choice and a reason is required. */
    @Test
    public void reportAVideo() {
        login("13800000003");
        tap(share(1), R.id.rl_inform);
        Dialog inform = sheet("inform");
        waitUntil(() -> player.getSupportFragmentManager().findFragmentByTag("share") == null);
        tap(inform, R.id.iv_inform);
        waitForToast("请选择类型!");

        inform.findViewById(R.id.cb_inform_3).performClick();
        inform.findViewById(R.id.cb_inform_2).performClick();
        assertFalse(((CheckBox) inform.findViewById(R.id.cb_inform_3)).isChecked());
        tap(inform, R.id.iv_inform);
        waitForToast("举报成功!");
        assertFalse(inform.isShowing());
        State.Mark report = server().informs.get(0);
        assertEquals(Integer.valueOf(3), report.userId);
        assertEquals(1, report.targetId);
        assertEquals(2, report.value);
    }

    /** J23: a teacher downloads a video, finds it under downloads, plays it from there and deletes it. */
    @Test
    public void downloadAVideoAndManageDownloads() {
        login("13800000002");
        tap(share(1), R.id.rl_download);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功,文件保存至:"));
        List<VideoBean> saved = ZHESharedPreferencesUtils.getVideoListBean(app, "download_video_2");
        assertEquals(1, saved.size());
        File file = new File(saved.get(0).getFileUrl());
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast().substring("下载成功,文件保存至:".length()));
        assertEquals("TXUGC", file.getParentFile().getName());
        assertEquals(State.resource("files/sample.mp4").length, file.length());
        waitUntil(() -> player.getSupportFragmentManager().findFragmentByTag("share") == null);

        DownloadVideoActivity downloads = start(DownloadVideoActivity.class);
        RecyclerView list = downloads.findViewById(R.id.swipe_target);
        View row = row(list, 0);
        assertEquals(server().video(1).content, ((TextView) row.findViewById(R.id.tv_video_content)).getText().toString());
        assertTrue(row.findViewById(R.id.rl_video).performClick());
        player = next(VideosPlayActivity.class);
        showPage(0);
        assertEquals(file.getPath(), page.playURL);

        click(downloads, R.id.local_video_edite);
        assertEquals("取消", text(downloads, R.id.local_video_edite));
        ((CheckBox) row(list, 0).findViewById(R.id.cb_local_video)).setChecked(true);
        click(downloads, R.id.bt_delete);
        waitForToast("删除成功!");
        assertTrue(ZHESharedPreferencesUtils.getVideoListBean(app, "download_video_2").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The first row of a list, laid out. */
    /** J24: a teacher deletes her own picture post; it leaves the server and the player. */
    @Test
    public void deleteMyOwnVideo() {
        login("13800000001");
        Dialog share = share(6);
        int before = pages.getCount();
        assertTrue(shown(share.findViewById(R.id.rl_delete)));
        tap(share, R.id.rl_delete);
        waitForToast("删除成功!");
        assertNull(server().video(6));
        assertEquals(before - 1, pages.getCount());
        assertFalse(share.isShowing());
    }

    /** J22 after the screen turns: the report dialog keeps its video and sends the report. */
    @Test
    public void reportAVideoAfterTurningTheScreen() {
        login("13800000003");
        tap(share(1), R.id.rl_inform);
        sheet("inform");
        waitUntil(() -> player.getSupportFragmentManager().findFragmentByTag("share") == null);
        turnTheScreen();
        Dialog inform = sheet("inform");
        inform.findViewById(R.id.cb_inform_4).performClick();
        tap(inform, R.id.iv_inform);
        waitForToast("举报成功!");
        assertEquals(1, server().informs.get(0).targetId);
        assertEquals(4, server().informs.get(0).value);
    }

    /** J24 after the screen turns: the share sheet of my own post comes back and still deletes it. */
    @Test
    public void deleteMyOwnVideoAfterTurningTheScreen() {
        login("13800000001");
        share(6);
        turnTheScreen();
        Dialog share = sheet("share");
        tap(share, R.id.rl_delete);
        waitForToast("删除成功!");
        assertNull(server().video(6));
        assertFalse(share.isShowing());
    }

    /** Without WeChat or QQ installed nothing is shared. */
    @Test
    public void shareNeedsTheClientInstalled() {
        login("13800000002");
        Dialog share = share(1);
        tap(share, R.id.rl_moments);
        waitForToast("检测到您未安装微信,无法微信分享!");
        tap(share, R.id.rl_qq);
        waitForToast("检测到您未安装QQ,无法使用QQ分享!");
        assertEquals(0, server().video(1).shares);
    }

    /** A school-only post is not offered for deletion to a non-owner, and a member of the school gets its link. */
    @Test
    public void schoolPostLinkForMembersAndOnlyTheOwnerMayDelete() {
        login("13800000001");
        Dialog share = share(7);
        assertFalse(shown(share.findViewById(R.id.rl_delete)));
        waitUntil(() -> {
            tap(share, R.id.rl_copy_link);
            return "复制成功!".equals(ShadowToast.getTextOfLatestToast());
        });
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(server().base + "v1/share/video?id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A failed download keeps the sheet open and stores nothing. */
    @Test
    public void failedDownloadStoresNothing() {
        server().video(1).fileUrl = server().base + "files/missing.mp4";
        login("13800000002");
        Dialog share = share(1);
        tap(share, R.id.rl_download);
        waitForToast("下载失败");
        assertTrue(share.isShowing());
        assertNull(ZHESharedPreferencesUtils.getVideoListBean(app, "download_video_2"));
    }

    /** Writing to oneself from one's own video is refused with the server's message. */
    @Test
    public void messageToMyselfIsRefused() {
        login("13800000001");
        tap(share(6), R.id.rl_friend);
        ChatActivity chat = next(ChatActivity.class);
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("不能给自己发私信");
        assertTrue(server().letters.isEmpty());
    }
}
