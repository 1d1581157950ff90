package hk.taldazo.zheducation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cc.anr.dataassistant.DataAssistantConfig;
import cc.anr.dataassistant.utils.StringUtil;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import stub.server.State;
import stub.server.StubServer;

/**
 * Runs each test against a fresh stub server on the manifest's port, with nobody logged in. The
 * property test.server.port moves the server (and the app's requests) to another port, so that test
 * runs can overlap while developing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port = Integer.getInteger("test.server.port", 8686);
        StubServer.start(port);
        DataAssistantConfig.BASE_URL = "http://127.0.0.1:" + port + "/";
        CurrentUser.setUserInfo(null);
        CurrentUser.setSessionId("");
        CurrentUser.setLocationCity(null);
        CurrentUser.setLongitude(null);
        CurrentUser.setLatitude(null);
        // FileProvider keeps the roots of the first test's files folders; each test has new ones.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // The login is static: the next test's app start must find none to bring up to date.
        CurrentUser.setUserInfo(null);
        CurrentUser.setSessionId("");
    }

    protected static State server() {
        return StubServer.state();
    }

    /** Logs the seeded user with this mobile in through the app's own SMS-login call. */
    protected LoginResultBean login(String mobile) {
        long time = System.currentTimeMillis();
        String sign = StringUtil.stringToMD5(time + "H&*" + mobile);
        AccountApiService api = RetrofitFactoryUtill.getInstance(AccountApiService.class);
        api.getVerificationCode(mobile, sign, time, 4).blockingFirst();
        LoginResultBean login = api.smsLogin(mobile, sign, time, server().smsCodes.get(mobile), "device").blockingFirst().getData();
        CurrentUser.updateLocalUserData(app, login);
        return login;
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** One short step of the main looper and the clock, giving the network threads time. */
    protected static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Home once its recommend feed shows, so that a tab switch does not meet the feed's answer. */
    protected static HomeActivity home() {
        return feedShown(start(HomeActivity.class));
    }

    protected static HomeActivity feedShown(HomeActivity home) {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_recommend_videos_frame) != null);
        return home;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The screen as the system makes it again from its saved state, after a rotation or a process restore. */
    protected static <T extends Activity> T recreated(T activity) {
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        idle();
        return controller.get();
    }

    /** The activity that the app asked to start last, created and shown. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /** The list's row at position, after a layout pass on a tall screen. */
    protected static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Pulls the screen's list up for its next page and waits until the answer has put it back in place. */
    protected static void loadMore(View screen) {
        pull(screen, false);
    }

    /** Pulls the screen's list down to refresh, or up for its next page, and waits until the answer has put it back in place. */
    protected static void pull(View screen, boolean refresh) {
        SwipeToLoadLayout swipe = screen.findViewById(R.id.swipeToLoadLayout);
        View list = swipe.findViewById(R.id.swipe_target);
        if (refresh) {
            swipe.setRefreshing(true);
        } else {
            swipe.setLoadingMore(true);
        }
        waitUntil(() -> {
            swipe.measure(View.MeasureSpec.makeMeasureSpec(swipe.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(swipe.getHeight(), View.MeasureSpec.EXACTLY));
            swipe.layout(swipe.getLeft(), swipe.getTop(), swipe.getRight(), swipe.getBottom());
            return list.getTop() == 0;
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
