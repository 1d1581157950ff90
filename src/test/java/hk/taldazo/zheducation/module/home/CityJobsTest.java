package hk.taldazo.zheducation.module.home;

import static hk.taldazo.zheducation.module.home.HomeViews.row;
import static hk.taldazo.zheducation.module.home.HomeViews.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.anr.uiassistant.module.widget.SideLetterBar;
import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import io.reactivex.plugins.RxJavaPlugins;
import stub.server.State;

public class CityJobsTest extends AppTestBase {

    @Before
    public void inGuangzhou() {
        System.setProperty("stub.location.latitude", "23.129");
        System.setProperty("stub.location.longitude", "113.264");
    }

    @After
    public void locationBack() {
        System.clearProperty("stub.location.latitude");
        System.clearProperty("stub.location.longitude");
        RxJavaPlugins.reset();
    }

    /** Home's city tab once the location fix has found the city, with its first page of videos. */
    private HomeActivity cityTab() {
        HomeActivity home = home();
        waitUntil(() -> CurrentUser.getLocationCity() != null);
        home.findViewById(R.id.city_tab).performClick();
        waitUntil(() -> list(home) != null && list(home).getAdapter().getItemCount() > 0);
        return home;
    }

    private static RecyclerView list(HomeActivity home) {
        View frame = home.findViewById(R.id.fl_videos_frame);
        return frame == null ? null : frame.findViewById(R.id.swipe_target);
    }

    /** J13: the location fix names my city, whose videos are listed with their distance and open in the player. */
    @Test
    public void cityFeedOfMyLocation() {
        HomeActivity home = cityTab();
        assertEquals("440100", CurrentUser.getLocationCity().getCityId());
        assertEquals("自动定位:", text(home, R.id.tv_auto_location));
        assertEquals("广州市", text(home, R.id.tv_city_name));
        RecyclerView list = list(home);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        State.Video newest = server().video(6);
        assertEquals(newest.content, shown(first, R.id.tv_video_content1));
        assertEquals(String.format("%.1fkm", State.distanceKm(113.264, 23.129, newest.longitude, newest.latitude)),
                shown(first, R.id.tv_city_location1));

        assertTrue(first.findViewById(R.id.rl_video1).performClick());
        VideosPlayActivity player = next(VideosPlayActivity.class);
        List<VideoBean> played = (List<VideoBean>) player.getIntent().getSerializableExtra("videoList");
        assertEquals(4, played.size());
        assertEquals("6", played.get(0).getId());
    }

    /** J13: Home resumed again before its first fix keeps one locator, which stops at that fix. */
    @Test
    public void resumeBeforeFirstFixLocatesOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().get();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnResume(home);
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        waitUntil(() -> CurrentUser.getLocationCity() != null);
        System.setProperty("stub.location.latitude", "22.543"); // the phone moves on to Shenzhen
        System.setProperty("stub.location.longitude", "114.058");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("23.129", CurrentUser.getLatitude());
    }

    /** J13: the city tab's own location answer, arriving after the tab was left, fills it once shown again. */
    @Test
    public void cityAnswerAfterLeavingTheTab() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // what a phone's app dies of, here only logged
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = controller.get();
        synchronized (server()) { // nothing is answered until the tab is left
            controller.setup();
            home.findViewById(R.id.city_tab).performClick();
            idle();
            home.findViewById(R.id.index_tab).performClick();
            idle();
        }
        waitUntil(() -> CurrentUser.getLocationCity() != null);
        for (int i = 0; i < 50; i++) {
            idle(); // the tab's own answer too
        }
        assertEquals(Collections.emptyList(), crashes);
        home.findViewById(R.id.city_tab).performClick();
        waitUntil(() -> list(home) != null && list(home).getAdapter().getItemCount() == 2);
        assertEquals("广州市", text(home, R.id.tv_city_name));
    }

    /** J13: the city tab's own location answer, arriving while Home is in the background, fills it. */
    @Test
    public void cityAnswerInTheBackground() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = controller.get();
        synchronized (server()) { // nothing is answered until Home is in the background
            controller.setup();
            home.findViewById(R.id.city_tab).performClick();
            idle();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        waitUntil(() -> "广州市".equals(text(home, R.id.tv_city_name)));
        controller.start().resume();
        waitUntil(() -> list(home) != null && list(home).getAdapter().getItemCount() == 2);
    }

    /** J14: the picker's letter bar moves its list to a letter's cities; picking another city reloads the feed with
     *  that city's videos. */
    @Test
    public void pickAnotherCity() {
        HomeActivity home = cityTab();
        synchronized (server()) { // cities after S, so that the list can scroll S to its top
            for (String[] c : new String[][]{{"440400", "珠海市", "ZH"}, {"440800", "湛江市", "ZJ"},
                    {"441200", "肇庆市", "ZQ"}, {"442000", "中山市", "ZS"}, {"441700", "阳江市", "YJ"}}) {
                State.City city = new State.City();
                city.id = c[0];
                city.name = c[1];
                city.provinceId = "440000";
                city.pysmall = c[2];
                server().cities.add(city);
            }
        }
        click(home, R.id.tv_select_city);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        CityPickerActivity picker = start(CityPickerActivity.class, request.intent);
        ListView cities = picker.findViewById(R.id.listview_all_city);
        waitUntil(() -> cities.getAdapter().getCount() == server().cities.size() + 2);
        idle();
        SideLetterBar letters = picker.findViewById(R.id.side_letter_bar);
        touchLetter(letters, 'S');
        assertEquals("上海市", ((CityBean) cities.getItemAtPosition(cities.getFirstVisiblePosition())).getCityName());
        touchLetter(letters, 'A'); // no city: the list stays
        assertEquals("上海市", ((CityBean) cities.getItemAtPosition(cities.getFirstVisiblePosition())).getCityName());
        touchLetter(letters, 'B');
        View beijing = null;
        for (int i = 0; i < cities.getChildCount(); i++) {
            View name = cities.getChildAt(i).findViewById(R.id.tv_item_city_listview_name);
            if (name != null && "北京市".equals(shown(cities.getChildAt(i), R.id.tv_item_city_listview_name))) {
                beijing = name;
            }
        }
        assertTrue(beijing.performClick());
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("当前城市:", text(home, R.id.tv_auto_location));
        assertEquals("北京市", text(home, R.id.tv_city_name));
        waitUntil(() -> list(home).getAdapter().getItemCount() == 1
                && server().video(5).content.equals(shown(row(list(home), 0), R.id.tv_video_content1)));
    }

    /** A finger on the letter bar's row of this letter (A to Z, top to bottom). */
    private static void touchLetter(SideLetterBar letters, char letter) {
        float y = (letter - 'A' + 0.5f) * letters.getHeight() / 26;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        idle();
    }

    /** Paging: an empty page ends the city list with one "no more" row, and further empty pages add none. */
    @Test
    public void cityListEndsOnEmptyPage() {
        HomeActivity home = cityTab();
        RecyclerView list = list(home);
        loadMore(home.findViewById(R.id.fl_videos_frame));
        assertEquals(3, list.getAdapter().getItemCount());
        View end = row(list, 2);
        assertEquals(View.VISIBLE, end.findViewById(R.id.tv_no_more).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.rl_video1).getVisibility());

        loadMore(home.findViewById(R.id.fl_videos_frame));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
