package hk.taldazo.zheducation.module.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.smallvideo.play.PlayViewHolder;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.module.smallvideo.play.VodPlayerAdapter;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

/** The player opened on the recommended list, as the video lists open it, and what its pages show. */
abstract class PlayerTestBase extends AppTestBase {

    VideosPlayActivity player;
    VodPlayerAdapter pages;
    PlayViewHolder page;

    @Before
    public void bulletsOn() {
        // The switch is cached in a static field across tests.
        CurrentUser.setBulletScreenSwitch(app, true);
    }

    /** Opens the player on the recommended list at the video with this id; page is its page. */
    void play(int videoId) {
        List<VideoBean> list = RetrofitFactoryUtill.getInstance(VideoApiService.class).recommend(1, 1, 100).blockingFirst().getData();
        int index = 0;
        while (!String.valueOf(videoId).equals(list.get(index).getId())) {
            index++;
        }
        VideosPlayActivity.jump(Robolectric.buildActivity(Activity.class).setup().get(), list, index);
        player = next(VideosPlayActivity.class);
        showPage(index);
    }

    /** Waits until the player shows the page at this index. */
    void showPage(int index) {
        pages = (VodPlayerAdapter) ((VerticalViewPager) player.findViewById(R.id.vertical_view_pager)).getAdapter();
        waitUntil(() -> pages.findPlayViewHolder(index) != null);
        page = pages.findPlayViewHolder(index);
    }

    /** Asserts that the screen asked to start last is of this type. */
    void started(Class<?> type) {
        assertEquals(type.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A view of the page (each page holds the same ids). */
    View view(int id) {
        View v = page.cbGood;
        while (!(v.getParent() instanceof VerticalViewPager)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    void tap(int id) {
        assertTrue(view(id).performClick());
        idle();
    }

    /** The shown dialog of the player's dialog fragment with this tag. */
    Dialog sheet(String tag) {
        waitUntil(() -> player.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void tap(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        idle();
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The message of the alert shown last, e.g. the not-logged-in prompt. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** The texts of the bullet comments handed to a page's bullet view, waiting or moving. */
    static List<String> bullets(PlayViewHolder page) {
        List<String> texts = new ArrayList<>();
        try {
            for (String name : new String[]{"waiting", "moving"}) {
                Field f = DanMuView.class.getDeclaredField(name);
                f.setAccessible(true);
                for (Object o : (List<?>) f.get(page.danMuView)) {
                    if (!(o instanceof DanMuModel)) {
                        Field m = o.getClass().getDeclaredField("model");
                        m.setAccessible(true);
                        o = m.get(o);
                    }
                    texts.add(String.valueOf(((DanMuModel) o).text));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return texts;
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
