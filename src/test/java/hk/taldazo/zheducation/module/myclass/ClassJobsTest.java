/*
 * Robolectric tests walk the class features against a stub server: creating a class, joining one,
 * its home and feed, inviting, and its photo album. They check screens, toasts and the server's
 * recorded state afterwards. Navigation comes from ClassTestBase helpers (login, myClasses,
 * classHome, click, row, pick, text, next, returnResult, waitUntil, server), and the private
 * helpers here compose them into the steps of the create form. Server answers arrive
 * asynchronously, so each check that depends on one is wrapped in waitUntil. The seeded server
 * holds one class, reached as id "1", and a created class lands after it at index 1.
 */
package hk.taldazo.zheducation.module.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.ArrayList;
import java.time.LocalDate;
import java.time.ZoneId;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.my.ClassListFragment;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.module.smallvideo.dialog.ShareDialog;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import stub.server.State;

public class ClassJobsTest extends ClassTestBase {

    /**
     * Returns the latest toast text, which serves for local form checks and server refusals alike.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the school at a position of the city's school list for the create form, and waits for its grades. */
    private void chooseSchool(CreateClassActivity create, int position) {
        pickSchool(create, position);
        // classDialog is read straight from the activity and stays null until the chosen school's
        // grades arrive; pickSchool alone is used where that wait is not wanted.
        waitUntil(() -> create.classDialog != null);
    }

    private void pickSchool(CreateClassActivity create, int position) {
        click(create, R.id.ll_select_school);
        SelectSchoolActivity select = next(SelectSchoolActivity.class);
        RecyclerView schools = select.findViewById(R.id.rv_list);
        // The city's list is expected to hold exactly two schools, at positions 0 and 1, and
        // waiting for that count makes sure the rows exist before row() clicks one.
        waitUntil(() -> schools.getAdapter().getItemCount() == 2);
        click(row(schools, position));
        // returnResult carries the chosen school back to the create form as an activity result.
        returnResult(create, select);
    }

    /**
     * Wheel positions are zero-based and the server ids are one higher: grade position 2 and class
     * position 2 are stored as gradeId "3" and classNo "3" and shown as 三年级3班.
     */
    private static void chooseGradeClassAndSize(CreateClassActivity create, int grade, int classNo, int size) {
        click(create, R.id.ll_select_class);
        // The class picker is one dialog with two wheels, grade then class; the size picker is a
        // separate dialog with a single wheel.
        Dialog classes = ShadowDialog.getLatestDialog();
        pick(classes, R.id.wheel_view_wv1, grade);
        pick(classes, R.id.wheel_view_wv2, classNo);
        click(create, R.id.ll_select_number);
        pick(ShadowDialog.getLatestDialog(), R.id.wheel_view_wv, size);
    }

    /** J36: a teacher creates a class of her school from 我的 › 班级; it then heads her class list. */
    @Test
    public void createClassOfASchool() {
        login("13800000001");
        UserHomeActivity home = myClasses(1);
        click(fragment(home, ClassListFragment.class).getView().findViewById(R.id.tv_create_class));
        CreateClassActivity create = next(CreateClassActivity.class);
        type(create, R.id.et_class_name, "三年级3班");
        chooseSchool(create, 0);
        // Position 0 of the school list is the school the server records as "101".
        assertEquals("广州市天河区实验小学", text(create, R.id.tv_select_school));
        chooseGradeClassAndSize(create, 2, 2, 4);
        assertEquals("三年级3班", text(create, R.id.tv_select_class));
        assertEquals("50人", text(create, R.id.tv_select_number));
        click(create, R.id.bt_save);
        waitUntil(create::isFinishing);
        assertEquals("创建班级成功!", toast());
        // The ids are stored as strings, and maxJoinNum is the size shown on the wheel, not its
        // position: position 4 gives 50.
        State.Clazz made = server().classes.get(1);
        assertEquals("三年级3班", made.name);
        assertEquals("101", made.schoolId);
        assertEquals("3", made.gradeId);
        assertEquals("3", made.classNo);
        assertEquals(50, made.maxJoinNum);

        // Handing the create result back to the user home reloads its class list, which now has
        // three rows with the new class first.
        returnResult(home, create);
        waitUntil(() -> classListOf(home).getAdapter().getItemCount() == 3);
        assertEquals("三年级3班", text(row(classListOf(home), 0), R.id.tv_class_name));
    }

    /** J36 rules: name, school and size are asked for in that order; the server refuses a class that exists. */
    @Test
    public void createClassChecksItsFormAndRefusesAnExistingClass() {
        login("13800000001");
        CreateClassActivity create = start(CreateClassActivity.class);
        // Each save click reports only the first missing field, so the toasts come in the order
        // name, school, size.
        click(create, R.id.bt_save);
        assertEquals("请输入班级名称!", toast());
        type(create, R.id.et_class_name, "三年级2班");
        click(create, R.id.bt_save);
        assertEquals("请选择学校!", toast());
        chooseSchool(create, 0);
        click(create, R.id.bt_save);
        assertEquals("请选择班级人数!", toast());

        // Grade position 2 with class position 1 is 三年级2班, the seeded class, so the server refuses
        // it, the form stays open and no class is added.
        chooseGradeClassAndSize(create, 2, 1, 0);
        click(create, R.id.bt_save);
        waitUntil(() -> "该班级已存在".equals(toast()));
        assertFalse(create.isFinishing());
        assertEquals(1, server().classes.size());
    }

    /** J36: another school drops the grade and class picked for the first; a school without grades offers none. */
    @Test
    public void anotherSchoolDropsTheGradeAndClassOfTheFirst() {
        // The server's entry 102, the second school, gets an empty grade list.
        server().user(102).gradeIds = new ArrayList<>();
        login("13800000001");
        CreateClassActivity create = start(CreateClassActivity.class);
        type(create, R.id.et_class_name, "初一1班");
        chooseSchool(create, 0);
        chooseGradeClassAndSize(create, 2, 2, 4);
        // pickSchool is used here because the second school has no grades to wait for.
        pickSchool(create, 1);
        // Switching school clears the earlier grade and class, the picker then has nothing to
        // offer, and saving sends neither, which the server stores as null.
        assertEquals("", text(create, R.id.tv_select_class));
        click(create, R.id.ll_select_class);
        assertEquals("没有班级信息!", toast());
        click(create, R.id.bt_save);
        waitUntil(create::isFinishing);
        State.Clazz made = server().classes.get(1);
        assertEquals("102", made.schoolId);
        assertNull(made.gradeId);
        assertNull(made.classNo);
    }

    /** J36: an auxiliary class is made without a school; a parent may not create classes at all. */
    @Test
    public void auxiliaryClassNeedsNoSchoolAndParentsMayNotCreate() {
        login("13800000001");
        CreateClassActivity create = start(CreateClassActivity.class);
        // The auxiliary tab hides the school row, so saving needs only a name and a size.
        click(create.findViewById(R.id.auxiliary_tab));
        assertEquals(View.GONE, create.findViewById(R.id.ll_select_school).getVisibility());
        type(create, R.id.et_class_name, "作文辅导班");
        click(create, R.id.ll_select_number);
        // Size position 1 becomes a maximum of 20 members.
        pick(ShadowDialog.getLatestDialog(), R.id.wheel_view_wv, 1);
        click(create, R.id.bt_save);
        waitUntil(create::isFinishing);
        State.Clazz made = server().classes.get(1);
        assertEquals("作文辅导班", made.name);
        assertNull(made.schoolId);
        assertEquals(20, made.maxJoinNum);

        // A second login inside the same test switches to a parent, whose create button is refused
        // with a toast.
        login("13800000003");
        UserHomeActivity home = myClasses(1);
        // Earlier starts are cleared so the null check below sees only what this click started.
        shadowOf(app).clearNextStartedActivities();
        click(fragment(home, ClassListFragment.class).getView().findViewById(R.id.tv_create_class));
        assertEquals("您无法创建班级!", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J37: a teacher finds class 310102 by its number from 我的 › 班级, joins it and lands on its home. */
    @Test
    public void joinClassByItsNumber() {
        login("13800000004");
        UserHomeActivity home = myClasses(0);
        click(fragment(home, ClassListFragment.class).getView().findViewById(R.id.tv_join_class));
        SearchClassActivity search = next(SearchClassActivity.class);
        type(search, R.id.et_class_id, "310102");
        click(search, R.id.bt_search_class);
        // The result panel becomes visible only once the search answer arrives.
        waitUntil(() -> search.findViewById(R.id.rl_search_class_result).getVisibility() == View.VISIBLE);
        assertEquals("广州市天河区实验小学", text(search, R.id.tv_school_name));
        assertEquals("三年级2班", text(search, R.id.tv_class_name));
        assertEquals("李老师", text(search, R.id.tv_teacher_name));

        click(search, R.id.bt_join_class);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Joining adds user 4 to the member set of class "1" before its home opens.
        assertTrue(server().clazz("1").members.contains(4));
        ClassHomeActivity classHome = next(ClassHomeActivity.class);
        waitUntil(() -> "三年级2班".equals(text(classHome, R.id.tv_class_name)));
    }

    /** J37 rules: a number is needed, no match is shown, joining needs a found class; the server refuses a full class and a member. */
    @Test
    public void joinClassRefusals() {
        login("13800000004");
        SearchClassActivity search = start(SearchClassActivity.class);
        // Joining before any search is refused on the device, and so is a search with an empty
        // number.
        click(search, R.id.bt_join_class);
        assertEquals("请选择要加入班级!", toast());
        click(search, R.id.bt_search_class);
        assertEquals("请输入班级编号!", toast());
        type(search, R.id.et_class_id, "999999");
        click(search, R.id.bt_search_class);
        // An unknown number shows the no-result image and hides the search button; back then
        // restores the button instead of leaving the screen.
        waitUntil(() -> search.findViewById(R.id.iv_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.bt_search_class).getVisibility());
        search.onBackPressed();
        assertEquals(View.VISIBLE, search.findViewById(R.id.bt_search_class).getVisibility());

        // A limit of 2 makes class "1" full for user 4, so the server refuses and the member set
        // stays unchanged.
        server().clazz("1").maxJoinNum = 2;
        type(search, R.id.et_class_id, "310102");
        click(search, R.id.bt_search_class);
        waitUntil(() -> search.findViewById(R.id.rl_search_class_result).getVisibility() == View.VISIBLE);
        click(search, R.id.bt_join_class);
        waitUntil(() -> "班级人数已满".equals(toast()));
        assertFalse(server().clazz("1").members.contains(4));

        // The login switches to user 3 while the found class stays on screen, so the same join
        // click reaches the server as a member and is refused; no class home opens.
        login("13800000003");
        click(search, R.id.bt_join_class);
        waitUntil(() -> "您已在该班级中".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J39: a class of 我的 › 班级 opens its home: the header from its detail, and its feed, where a like reaches the server. */
    @Test
    public void classHomeShowsDetailAndFeed() {
        login("13800000001");
        UserHomeActivity home = myClasses(1);
        click(row(classListOf(home), 0).findViewById(R.id.ll_info));
        ClassHomeActivity classHome = next(ClassHomeActivity.class);
        // Waiting for the teacher header means the detail has answered; the other header fields
        // come from the same answer, so they are checked without waiting.
        waitUntil(() -> "班主任:李老师".equals(text(classHome, R.id.tv_teacher_name)));
        assertEquals("广州市天河区实验小学", text(classHome, R.id.tv_school_name));
        assertEquals("三年级2班", text(classHome, R.id.tv_class_name));
        assertEquals("1", text(classHome, R.id.tv_teacher_count));
        assertEquals("1", text(classHome, R.id.tv_student_count));
        assertEquals("1", text(classHome, R.id.tv_patriarch_count));

        RecyclerView feed = classHome.findViewById(R.id.swipe_target);
        // This class's feed holds one post, the server's video 8, and liking it adds user 1 to
        // that post's praisedBy set.
        waitUntil(() -> feed.getAdapter().getItemCount() == 1);
        click(row(feed, 0).findViewById(R.id.tv_good));
        waitUntil(() -> server().video(8).praisedBy.contains(1));
        // Tapping the cover opens the player.
        click(row(feed, 0).findViewById(R.id.iv_cover));
        assertEquals(VideosPlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** J39: after a post is deleted from the share sheet the feed starts again from its first page, and the next pull
     *  brings the second page, not the third. */
    @Test
    public void feedPagesOnFromTheFirstPageAfterADelete() {
        synchronized (server()) {
            // 44 extra posts are shared to class "1", giving 45 with the seeded one; in pages of
            // 20 that loads as 20, 40, then 45.
            for (int i = 0; i < 44; i++) {
                State.Video v = new State.Video();
                v.id = server().newId();
                v.userId = 1;
                v.fileType = 2;
                v.fileUrl = server().url("files/cover-1.png");
                // Distinct addTime values, one second apart, give the posts a fixed order.
                v.addTime = System.currentTimeMillis() - i * 1000L;
                v.shareType = 3;
                v.shareClassId = "1";
                server().videos.add(v);
            }
        }
        login("13800000001");
        ClassHomeActivity home = classHome();
        RecyclerView feed = home.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = home.findViewById(R.id.swipeToLoadLayout);
        waitUntil(() -> feed.getAdapter().getItemCount() == 20);
        // setLoadingMore(true) fires the load-more pull as a user's swipe would.
        swipe.setLoadingMore(true);
        waitUntil(() -> feed.getAdapter().getItemCount() == 40);

        click(row(feed, 0).findViewById(R.id.tv_share));
        click(fragment(home, ShareDialog.class).getDialog().findViewById(R.id.rl_delete));
        // Deleting from the first row's share sheet reloads from scratch, so the count falls back
        // to one page of 20.
        waitUntil(() -> feed.getAdapter().getItemCount() == 20);
        swipe.setLoadingMore(true);
        waitUntil(() -> feed.getAdapter().getItemCount() > 20);
        // 44 posts remain: page two gives 40, while a pull for page three would have given 44, so
        // 40 proves the page count was reset.
        assertEquals(40, feed.getAdapter().getItemCount());
    }

    /** J40: inviting from a class home: the class number goes to the clipboard, WeChat through JShare, SMS with the download link. */
    @Test
    public void inviteMembers() {
        login("13800000001");
        ClassHomeActivity home = classHome();
        click(home, R.id.add_member);
        ClassMemberInviteAvtivity invite = next(ClassMemberInviteAvtivity.class);
        assertEquals("310102", text(invite, R.id.tv_class_sn));
        // Copy puts the class number on the system clipboard as the first item of the primary
        // clip.
        click(invite, R.id.tv_copy);
        assertEquals("复制成功!", toast());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("310102", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(invite, R.id.ll_weichat);
        waitUntil(() -> "分享成功".equals(toast()));

        // The SMS body needs the share link fetched from the server, so the test waits for the
        // activity's mShareLink field.
        waitUntil(() -> invite.mShareLink != null);
        // The parent tab selects the parent wording; ACTION_SENDTO with a bare smsto: leaves the
        // recipient to the SMS app.
        click(invite.findViewById(R.id.patriarch_tab));
        click(invite, R.id.ll_sms);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("家长你好，老师邀请你加入三年级2班班群。点击链接下载App" + server().url("v1/share/download"),
                sms.getStringExtra("sms_body"));
    }

    /** J44: the class album shows the class's pictures by day; a picture opens full screen and a tap closes it. */
    @Test
    public void classPhotoAlbum() {
        login("13800000001");
        ClassHomeActivity home = classHome();
        click(home, R.id.vt_class_photo_album);
        ClassPhotoActivity album = next(ClassPhotoActivity.class);
        assertEquals("所属班级:三年级2班", text(album, R.id.tv_class_name));
        RecyclerView days = album.findViewById(R.id.swipe_target);
        waitUntil(() -> days.getAdapter().getItemCount() == 1);
        View day = row(days, 0);
        State.Video picture = server().video(8);
        // The day header is the picture's addTime as a calendar date in the device's default zone,
        // printed in ISO year-month-day form.
        assertEquals(LocalDate.ofInstant(Instant.ofEpochMilli(picture.addTime), ZoneId.systemDefault()).toString(),
                text(day, R.id.tv_date));

        GridView grid = day.findViewById(R.id.gv_photo_album);
        // The first cell is built from the grid's adapter and clicked; it opens the full-screen
        // viewer with the picture's url as an extra.
        click(grid.getAdapter().getView(0, null, grid));
        PhotoInfoActivity photo = next(PhotoInfoActivity.class);
        assertEquals(picture.fileUrl, photo.getIntent().getStringExtra("url"));
        // Tapping the picture finishes the viewer.
        click(photo, R.id.iv_photo);
        assertTrue(photo.isFinishing());
    }
}
