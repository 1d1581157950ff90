package hk.taldazo.zheducation.module.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static hk.taldazo.zheducation.module.account.ScreenParts.image;
import static hk.taldazo.zheducation.module.account.ScreenParts.pickWheelRow;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.account.UpdateUserInfoActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;
import stub.server.State;

public class ProfileJobsTest extends AppTestBase {

    /** J26: the "my" tab shows my profile with its counters, the unread badge and my classes. */
    @Test
    public void myProfileWithCountersUnreadAndClasses() {
        login("13800000001");
        server().user(1).point = 120;
        server().notify(State.NOTICE_SYSTEM, 1, 2, null, "新增粉丝", "王老师 关注了你");
        Fragment me = myProfile();
        waitUntil(() -> me.getView().findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE);
        assertEquals("1", text(me, R.id.tv_unread));
        assertEquals("老师", text(me, R.id.txt_role));
        assertEquals("2", text(me, R.id.tv_attention_count));
        assertEquals("2", text(me, R.id.tv_fans_count));
        assertEquals("120", text(me, R.id.tv_integral_count));
        assertEquals("班级1", text(me, R.id.class_tab));
        me.getView().findViewById(R.id.class_tab).performClick();
        waitUntil(() -> rows(me, 2) == 1);
    }

    /** J27: a picture picked from the gallery is uploaded and becomes my profile background. */
    @Test
    public void galleryPictureBecomesMyBackground() throws Exception {
        login("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment me = myProfile();
        me.getView().findViewById(R.id.iv_user_home_bg).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_photo_gallery).performClick();

        ShadowActivity home = shadowOf(me.getActivity());
        Uri picked = image(me.getActivity());
        home.receiveResult(home.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        String url = server().user(1).backgroundImage;
        assertArrayEquals(Files.readAllBytes(new File(picked.getPath()).toPath()),
                server().files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** J27 by camera: the photo the camera writes through the app's FileProvider becomes my background. */
    @Test
    public void cameraPhotoBecomesMyBackground() throws Exception {
        login("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment me = myProfile();
        me.getView().findViewById(R.id.iv_user_home_bg).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo_camera).performClick();

        ShadowActivity home = shadowOf(me.getActivity());
        Intent capture = home.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        Files.copy(new File(image(me.getActivity()).getPath()).toPath(), photo.toPath());
        home.receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server().user(1).backgroundImage);
    }

    /** J28: a teacher edits name, motto and teacher type; back on the profile the new name shows. */
    @Test
    public void teacherEditsProfile() {
        login("13800000001");
        Fragment me = myProfile();
        me.getView().findViewById(R.id.bt_edite).performClick();
        Intent editing = shadowOf(me.getActivity()).getNextStartedActivityForResult().intent;
        UpdateUserInfoActivity edit = start(UpdateUserInfoActivity.class, editing);
        waitUntil(() -> "李老师".equals(text(edit, R.id.et_teacher_name)));
        assertEquals("广州市天河区实验小学", text(edit, R.id.tv_teacher_select_school));
        assertEquals("班主任", text(edit, R.id.tv_select_teacher_type));

        ((EditText) edit.findViewById(R.id.et_teacher_name)).setText("李晓红");
        ((EditText) edit.findViewById(R.id.et_description)).setText("爱讲故事，也爱听故事。");
        click(edit, R.id.tv_select_teacher_type);
        pickWheelRow(ShadowDialog.getLatestDialog(), R.id.wheel_view_wv, "任课教师");
        idle();
        assertEquals("任课教师", text(edit, R.id.tv_select_teacher_type));
        click(edit, R.id.bt_save);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        State.User user = server().user(1);
        assertEquals("李晓红", user.name);
        assertEquals("爱讲故事，也爱听故事。", user.description);
        assertEquals(Integer.valueOf(2), user.teacherType);
        assertEquals("101", user.schoolId);

        edit.onBackPressed();
        shadowOf(me.getActivity()).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        waitUntil(() -> "李晓红".equals(text(me, R.id.tv_name)));
    }

    /** Home with the "my" tab chosen: the logged-in user's profile, loaded. */
    static Fragment myProfile() {
        HomeActivity home = home();
        home.findViewById(R.id.my_tab).performClick();
        idle();
        Fragment me = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitUntil(() -> !text(me, R.id.tv_name).isEmpty());
        return me;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The number of rows of the list on the profile's tab page at this position (0 while not created). */
    static int rows(Fragment profile, int position) {
        Fragment page = profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_view_page + ":" + position);
        if (page == null || page.getView() == null) {
            return 0;
        }
        return ((RecyclerView) page.getView().findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    /** The list of the profile's tab page at this position. */
    static RecyclerView list(Fragment profile, int position) {
        return profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_view_page + ":" + position)
                .getView().findViewById(R.id.swipe_target);
    }

    /** Pulls the list of the profile's tab page down to refresh or up for more, until the answer has put it back. */
    static void pull(Fragment profile, int position, boolean refresh) {
        RecyclerView list = list(profile, position);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        if (refresh) {
            swipe.setRefreshing(true);
        } else {
            swipe.setLoadingMore(true);
        }
        waitUntil(() -> {
            swipe.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            swipe.layout(0, 0, 1080, 1920);
            return list.getTop() == 0;
        });
    }
}
