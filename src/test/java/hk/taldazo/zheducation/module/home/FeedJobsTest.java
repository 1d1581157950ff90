package hk.taldazo.zheducation.module.home;

import static hk.taldazo.zheducation.module.home.HomeViews.page;
import static hk.taldazo.zheducation.module.home.HomeViews.row;
import static hk.taldazo.zheducation.module.home.HomeViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.dialog.RecommendAttentionDialog;
import hk.taldazo.zheducation.module.school.OtheSchoolActivity;
import hk.taldazo.zheducation.module.school.SchoolTypeVideosActivity;
import hk.taldazo.zheducation.module.smallvideo.VideoRecyclerFragment;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import stub.server.State;

public class FeedJobsTest extends AppTestBase {

    /** J8: a guest's recommended feed starts at the newest public video; swiping on reports the play and plays the next. */
    @Test
    public void recommendedFeedPlaysAndReportsPlays() {
        HomeActivity home = start(HomeActivity.class);
        View frame = home.findViewById(R.id.fl_recommend_videos_frame);
        waitUntil(() -> page(frame, 0) != null);
        assertEquals(server().video(6).content, shown(page(frame, 0), R.id.tv_video_introduce));

        ((VerticalViewPager) frame.findViewById(R.id.vertical_view_pager)).setCurrentItem(1, false);
        waitUntil(() -> server().video(6).plays == 1);
        View second = page(frame, 1);
        assertEquals(server().video(5).content, shown(second, R.id.tv_video_introduce));
        waitUntil(() -> second.findViewById(R.id.player_iv_cover).getVisibility() == View.GONE);
    }

    /** J9: the following feed shows my followees' videos; the badge counts those newer than that feed's first. */
    @Test
    public void followingFeedAndNewVideoBadge() throws Exception {
        // The app caches the last feed's first id in a static field, which outlives a test.
        Field first = CurrentUser.class.getDeclaredField("firstVideoId");
        first.setAccessible(true);
        first.set(null, null);
        login("13800000003");
        HomeActivity home = start(HomeActivity.class);
        View badge = home.findViewById(R.id.tv_attention_num);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "3".equals(text(home, R.id.tv_attention_num)));

        home.findViewById(R.id.attention_tab).performClick();
        View frame = home.findViewById(R.id.fl_attention_videos_frame);
        waitUntil(() -> page(frame, 0) != null && "8".equals(CurrentUser.getFirstVideoId(app)));
        assertEquals(server().video(8).content, shown(page(frame, 0), R.id.tv_video_introduce));

        synchronized (server()) {
            State.Video v = new State.Video();
            v.id = server().newId();
            v.userId = 1;
            v.fileType = 2;
            v.fileUrl = server().url("files/cover-1.png");
            v.addTime = System.currentTimeMillis();
            server().videos.add(v);
        }
        home.findViewById(R.id.recommend_tab).performClick();
        waitUntil(() -> "1".equals(text(home, R.id.tv_attention_num)));
    }

    /** A new video of the followed user 1, for a following feed asked for while the server is held. */
    private static State.Video newFollowedVideo() {
        State.Video v = new State.Video();
        v.id = server().newId();
        v.userId = 1;
        v.fileType = 2;
        v.fileUrl = server().url("files/cover-1.png");
        v.content = "新的作业提醒";
        v.addTime = System.currentTimeMillis();
        server().videos.add(v);
        return v;
    }

    /** J9: the following feed answering after the user went back through the tabs to the school tab shows when it is back. */
    @Test
    public void followingFeedAnsweredAfterLeavingItsTab() {
        login("13800000003");
        HomeActivity home = home();
        State.Video video;
        synchronized (server()) { // nothing is answered until the tab is left
            video = newFollowedVideo();
            for (int tab : new int[]{R.id.attention_tab, R.id.recommend_tab, R.id.shcool_tab}) {
                home.findViewById(tab).performClick();
                idle();
            }
        }
        waitUntil(() -> String.valueOf(video.id).equals(CurrentUser.getFirstVideoId(app)));
        home.findViewById(R.id.attention_tab).performClick();
        View frame = home.findViewById(R.id.fl_attention_videos_frame);
        waitUntil(() -> page(frame, 0) != null && video.content.equals(shown(page(frame, 0), R.id.tv_video_introduce)));
    }

    /** J9: the following feed answering while Home is in the background shows when Home is back. */
    @Test
    public void followingFeedAnsweredInTheBackground() {
        login("13800000003");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = feedShown(controller.get());
        State.Video video;
        synchronized (server()) { // nothing is answered until Home is in the background
            video = newFollowedVideo();
            home.findViewById(R.id.attention_tab).performClick();
            idle();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        waitUntil(() -> String.valueOf(video.id).equals(CurrentUser.getFirstVideoId(app)));
        controller.start().resume();
        View frame = home.findViewById(R.id.fl_attention_videos_frame);
        waitUntil(() -> page(frame, 0) != null && video.content.equals(shown(page(frame, 0), R.id.tv_video_introduce)));
    }

    /** J10: following nobody, the following tab offers a teacher the parents of my city, and one is followed from the list. */
    @Test
    public void followSuggestedUserWhenFollowingNobody() {
        server().users.get(3).cityId = "440300";
        login("13800000004");
        HomeActivity home = start(HomeActivity.class);
        HomeIndexFragment index = (HomeIndexFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitUntil(() -> CurrentUser.getLocationCity() != null && index.userCompleteInfo != null);

        home.findViewById(R.id.attention_tab).performClick();
        idle();
        RecommendAttentionDialog dialog = (RecommendAttentionDialog) home.getSupportFragmentManager().findFragmentByTag("recommendAttentionDialog");
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        assertEquals(server().user(3).name, shown(first, R.id.tv_name));
        assertTrue(first.findViewById(R.id.tv_no_attention).performClick());
        waitUntil(() -> first.findViewById(R.id.tv_attention).getVisibility() == View.VISIBLE);
        assertTrue(server().follows(server().user(4), 3));
    }

    /** J11: the school tab's badge counts school and class posts new since the channels were last opened; my
     *  school's news channel opens under its name on its notices tab, and a notice opens in the player. */
    @Test
    public void mySchoolChannelVideos() throws Exception {
        // The app caches the time the channels were last opened in a static field, which outlives a test.
        Field opened = CurrentUser.class.getDeclaredField("lastSchoolVideoTime");
        opened.setAccessible(true);
        opened.set(null, null);
        login("13800000001");
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> "2".equals(text(home, R.id.tv_school_num)));
        home.findViewById(R.id.shcool_tab).performClick();
        RecyclerView groups = home.findViewById(R.id.rv_group_list);
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals("共1条视频", shown(row(groups, 0), R.id.tv_group_video_count));
        assertTrue(row(groups, 0).findViewById(R.id.rl_school_group).performClick());

        SchoolTypeVideosActivity channel = next(SchoolTypeVideosActivity.class);
        assertEquals("学校动态", text(channel, R.id.title_bar_title));
        channel.findViewById(R.id.rb2).performClick();
        VideoRecyclerFragment notices = (VideoRecyclerFragment) channel.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.indexViewPage + ":1");
        RecyclerView videos = notices.getView().findViewById(R.id.swipe_target);
        waitUntil(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals(server().user(101).name, shown(row(videos, 0), R.id.tv_user_name1));
        assertTrue(row(videos, 0).findViewById(R.id.rl_video1).performClick());

        VideosPlayActivity player = next(VideosPlayActivity.class);
        List<VideoBean> played = (List<VideoBean>) player.getIntent().getSerializableExtra("videoList");
        assertEquals("7", played.get(0).getId());

        synchronized (server()) {
            State.Video v = new State.Video();
            v.id = server().newId();
            v.userId = 101;
            v.fileType = 2;
            v.shareType = 2;
            v.shareSchoolId = "101";
            v.addTime = System.currentTimeMillis() + 1000; // after the second the channels were opened in
            server().videos.add(v);
        }
        home.findViewById(R.id.recommend_tab).performClick();
        waitUntil(() -> "1".equals(text(home, R.id.tv_school_num)));
    }

    /** J12: with two schools, picking the other one redraws the channels as that school's. */
    @Test
    public void switchToMyOtherSchool() {
        synchronized (server()) {
            server().joinedSchools.computeIfAbsent(1, k -> new LinkedHashSet<>()).add("103");
        }
        login("13800000001");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.shcool_tab).performClick();
        waitUntil(() -> "其他学校(1)".equals(text(home, R.id.othe_school)));
        click(home, R.id.ll_othe_school);

        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        OtheSchoolActivity other = start(OtheSchoolActivity.class, request.intent);
        View school = row(other.findViewById(R.id.rv_list), 0);
        assertEquals(server().user(103).name, shown(school, R.id.tv_school_name));
        assertTrue(school.findViewById(R.id.tv_school_name).performClick());
        assertTrue(other.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        idle();

        RecyclerView groups = home.findViewById(R.id.rv_group_list);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("共0条视频", shown(row(groups, 0), R.id.tv_group_video_count));
    }
}
