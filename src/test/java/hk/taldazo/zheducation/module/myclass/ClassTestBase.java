package hk.taldazo.zheducation.module.myclass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.my.ClassListFragment;
import hk.taldazo.zheducation.module.my.UserHomeActivity;

/** Steps shared by the class and school tests: lists, wheels, results, the seeded class 1 (三年级2班). */
public abstract class ClassTestBase extends AppTestBase {

    @Before
    public void placeInGuangzhou() {
        // What HomeActivity's location would have stored; SelectSchoolActivity looks the city up from it.
        CurrentUser.setLongitude("113.33");
        CurrentUser.setLatitude("23.13");
    }

    /** The row view at a position of a list, after a layout pass. */
    /** A tap on a view; radio buttons and check boxes answer it without a click listener. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the item at index on a wheel of a picker dialog (the wheel shows one blank row above its items). */
    protected static void pick(Dialog dialog, int wheelId, int index) {
        ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(wheelId)).getChildAt(0);
        click(items.getChildAt(index + 1));
        if (dialog.isShowing()) {
            click(items.getChildAt(index + 1)); // the first tap selected the row, this one picks it
        }
    }

    /** Hands the result that sub set when it closed back to caller, which started it for a result. */
    protected static void returnResult(Activity caller, Activity sub) {
        assertTrue(sub.isFinishing());
        shadowOf(caller).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
    }

    /** The fragment of this type that the screen (or a fragment of it) shows. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The logged-in user's own page (我的) on its 班级 tab, with the list of their classes loaded. */
    protected UserHomeActivity myClasses(int classes) {
        UserHomeActivity home = start(UserHomeActivity.class, new Intent(app, UserHomeActivity.class).putExtra("userId", 0));
        click(home.findViewById(R.id.class_tab));
        waitUntil(() -> classListOf(home).getAdapter().getItemCount() == classes + 1);
        return home;
    }

    protected static RecyclerView classListOf(UserHomeActivity home) {
        return fragment(home, ClassListFragment.class).getView().findViewById(R.id.swipe_target);
    }

    /** The home of class 1 as the logged-in user sees it, once its detail has arrived. */
    protected static ClassHomeActivity classHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassHomeActivity.class)
                .putExtra("classId", "1").putExtra("className", "三年级2班");
        ClassHomeActivity home = start(ClassHomeActivity.class, intent);
        waitUntil(() -> "三年级2班".equals(AppTestBase.text(home, R.id.tv_class_name)));
        return home;
    }
}
