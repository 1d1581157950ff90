/*
 * Launches the manifest's launcher activity under Robolectric, lets the app run for about a
 * second, then prints every non-empty text that is visible in its window and, if one is showing,
 * in the latest dialog. start finds the launcher class from the package manager's launch intent,
 * then builds the activity and runs it through setup. It alternates real sleeps with main-looper
 * idling and finally hands each window's decor view to print. print walks the view tree depth
 * first, so texts come out in layout order.
 */
package hk.taldazo.zheducation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command (`mvn -B test -Pstart`): launches the manifest's launcher activity against
 * the running stub server and prints what the screen shows. Kept out of the test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry; its component names
        // the activity class that is loaded next.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName only yields a Class<?>, so the cast to an Activity subclass is unchecked;
        // the annotation above covers it.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The launch intent is passed along so the activity's getIntent matches a real launch, and
        // setup takes it through create, start and resume to visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty rounds give about one second in total: each real 50 ms sleep lets work on other
        // threads, such as answers from the stub server, arrive, and each idleFor runs the
        // main-thread tasks that fall due in that 50 ms of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
        // Null when no dialog was ever created; a dialog that was created and then dismissed is
        // skipped by the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, since nothing
        // under it is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their texts print too; empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
