package hk.taldazo.zheducation.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static hk.taldazo.zheducation.module.account.ScreenParts.image;
import static hk.taldazo.zheducation.module.account.ScreenParts.pickWheelRow;
import static hk.taldazo.zheducation.module.account.RegisterJobsTest.pickClass;
import static hk.taldazo.zheducation.module.account.RegisterJobsTest.pickSchool;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.account.ScreenParts;
import hk.taldazo.zheducation.module.account.UpdateUserInfoActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.smallvideo.dialog.ShareDialog;
import stub.server.State;
import stub.server.StubServer;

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
        // It goes up compressed to the profile's 300 px, not as picked (400 x 300).
        String url = server().user(1).backgroundImage;
        byte[] uploaded = server().files.get(url.substring(url.lastIndexOf('/') + 1));
        assertEquals(300, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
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

    /** J28 (school): the certificate picture is picked and uploaded, and the certificate tap then shows it. */
    @Test
    public void schoolPicksItsCertificate() throws Exception {
        login("13900000101");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateUserInfoActivity edit = editor("organization");
        waitUntil(() -> "陈校长".equals(text(edit, R.id.et_organization_corpn_name)));
        click(edit, R.id.iv_credentials);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo_gallery).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image(edit)));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        click(edit, R.id.ib_add_credentials);
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(server().files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** J28 with the profile not loaded (no network): the school's certificate and save taps answer without it. */
    @Test
    public void schoolEditorWithoutTheProfile() {
        UpdateUserInfoActivity school = offlineEditor("13900000101", "organization");
        click(school, R.id.ib_add_credentials);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(school, R.id.bt_save);
        assertEquals("获取用户信息失败,无法编辑!", ShadowToast.getTextOfLatestToast());
    }

    /** J28 with the profile not loaded (no network): the parent's class field asks for a school first. */
    @Test
    public void parentEditorWithoutTheProfile() {
        UpdateUserInfoActivity parent = offlineEditor("13800000003", "patriarch");
        click(parent, R.id.tv_patriarch_select_class);
        assertEquals("请先选择学校!", ShadowToast.getTextOfLatestToast());
    }

    /** J28: a parent who picks another school and no class keeps no class of the old school. */
    @Test
    public void parentsNewSchoolDropsTheOldClass() {
        login("13800000003");
        UpdateUserInfoActivity edit = editor("patriarch");
        waitUntil(() -> "三年级2班".equals(text(edit, R.id.tv_patriarch_select_class)));
        pickSchool(edit, R.id.tv_patriarch_select_school, "育才");
        click(edit, R.id.bt_save);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        State.User parent = server().user(3);
        assertEquals("102", parent.schoolId);
        assertNull(parent.classId);
        assertNull(parent.gradeClassName);
    }

    /** J28: a teacher who picks a class, then another school, saves no class of the old school. */
    @Test
    public void teachersNewSchoolDropsThePickedClass() {
        login("13800000001");
        UpdateUserInfoActivity edit = editor("teacher");
        waitUntil(() -> "三年级2班".equals(text(edit, R.id.tv_teacher_select_class)));
        pickClass(edit, R.id.tv_teacher_select_class);
        assertEquals("三年级 三年级2班", text(edit, R.id.tv_teacher_select_class));
        pickSchool(edit, R.id.tv_teacher_select_school, "育才");
        click(edit, R.id.bt_save);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        State.User teacher = server().user(1);
        assertEquals("102", teacher.schoolId);
        assertNull(teacher.classId);
        assertNull(teacher.gradeClassName);
    }

    /** The profile editor for this role, as the profile's edit button opens it. */
    static UpdateUserInfoActivity editor(String role) {
        return start(UpdateUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)
                .putExtra("fragmentName", role).putExtra("type", 1));
    }

    /** The editor of this user, opened after the network went away. */
    private UpdateUserInfoActivity offlineEditor(String mobile, String role) {
        login(mobile);
        StubServer.stop();
        UpdateUserInfoActivity edit = editor(role);
        waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        return edit;
    }

    /** J26: back on the "my" tab after another tab, the profile has one page per tab again. */
    @Test
    public void myProfilePagesAfterAnotherTab() {
        login("13800000001");
        Fragment me = myProfile();
        HomeActivity home = (HomeActivity) me.getActivity();
        home.findViewById(R.id.index_tab).performClick();
        idle();
        home.findViewById(R.id.my_tab).performClick();
        waitUntil(() -> me.getView() != null && !text(me, R.id.tv_name).isEmpty());
        assertEquals(4, ((ViewGroup) me.getView().findViewById(R.id.rl_my_tabls)).getChildCount());
        assertEquals(4, ((ViewPager) me.getView().findViewById(R.id.my_view_page)).getAdapter().getCount());
    }

    /** J26 paging: a page of my posts that failed to load comes with the next pull, none skipped. */
    @Test
    public void myPostsAfterAFailedPull() {
        login("13800000001");
        morePosts(1, 101);
        Fragment me = myProfile();
        me.getView().findViewById(R.id.dynamic_tab).performClick();
        waitUntil(() -> rows(me, 1) == 100 + 1); // and the list's end row
        server().failNext.add("v1/video/dynamic");
        loadMore(tabPage(me, 1).getView());
        assertEquals(100 + 1, rows(me, 1));
        loadMore(tabPage(me, 1).getView());
        assertEquals(101 + 1, rows(me, 1));
    }

    /** J26: after deleting one of my posts, the next pull brings the second page again, none skipped. */
    @Test
    public void myPostsPageOnAfterADelete() {
        login("13800000001");
        morePosts(1, 201);
        Fragment me = myProfile();
        me.getView().findViewById(R.id.dynamic_tab).performClick();
        waitUntil(() -> rows(me, 1) == 100 + 1);
        View page = tabPage(me, 1).getView();
        loadMore(page);
        assertEquals(200 + 1, rows(me, 1));
        ScreenParts.row(page.findViewById(R.id.swipe_target), 0).findViewById(R.id.tv_share).performClick();
        idle();
        PublishJobsTest.fragment(me.getChildFragmentManager().getFragments(), ShareDialog.class).getDialog().findViewById(R.id.rl_delete).performClick();
        waitUntil(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()) && rows(me, 1) == 100 + 1);
        loadMore(page);
        assertEquals(200 + 1, rows(me, 1));
    }

    /** Adds posts shared with everyone, older than the seeded ones, until the user has this many. */
    static void morePosts(int userId, int total) {
        for (int i = server().dynamic(userId).size(); i < total; i++) {
            State.Video post = new State.Video();
            post.id = server().newId();
            post.userId = userId;
            post.fileType = 2;
            post.content = "第" + i + "条动态";
            post.addTime = i;
            server().videos.add(post);
        }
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
        Fragment page = tabPage(profile, position);
        if (page == null || page.getView() == null) {
            return 0;
        }
        return ((RecyclerView) page.getView().findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    /** The page at this position of the profile's tabs, or null while not created. */
    static Fragment tabPage(Fragment profile, int position) {
        return profile.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_view_page + ":" + position);
    }

    /** The list of the profile's tab page at this position. */
    static RecyclerView list(Fragment profile, int position) {
        return tabPage(profile, position).getView().findViewById(R.id.swipe_target);
    }
}
