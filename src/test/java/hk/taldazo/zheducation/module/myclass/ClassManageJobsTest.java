package hk.taldazo.zheducation.module.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import stub.server.State;

public class ClassManageJobsTest extends ClassTestBase {

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The members of class 1 from its home's 班级成员, once listed (one teacher, one student). */
    private ClassMemberManagerActivity members() {
        return members(classHome());
    }

    private ClassMemberManagerActivity members(ClassHomeActivity home) {
        click(home, R.id.vt_class_management);
        ClassMemberManagerActivity members = next(ClassMemberManagerActivity.class);
        waitUntil(() -> "1人".equals(text(members, R.id.tv_student_count)));
        return members;
    }

    private static View student(ClassMemberManagerActivity members) {
        return row((RecyclerView) members.findViewById(R.id.swipe_target2), 0);
    }

    /** A score of 小明 (user 3) in class 1 by 李老师, given at a time. */
    private static void scored(int score, long time) {
        State.Mark mark = new State.Mark();
        mark.userId = 1;
        mark.targetId = 3;
        mark.classId = 1;
        mark.value = score;
        mark.addTime = time;
        server().scores.add(mark);
    }

    /** J41: the creator sees the class's teachers and students, opens a teacher's profile from the avatar and removes
     *  a student. */
    @Test
    public void creatorRemovesAStudent() {
        login("13800000001");
        ClassMemberManagerActivity members = members();
        assertEquals("1人", text(members, R.id.tv_teacher_count));
        View teacher = row((RecyclerView) members.findViewById(R.id.swipe_target1), 0);
        assertEquals("李老师", text(teacher, R.id.tv_name));
        click(teacher.findViewById(R.id.img_head_portrait_camera));
        assertEquals(1, next(UserHomeActivity.class).getIntent().getIntExtra("userId", 0));
        View student = student(members);
        assertEquals("小明", text(student, R.id.tv_name));
        click(student.findViewById(R.id.tv_remove));
        waitUntil(() -> "0人".equals(text(members, R.id.tv_student_count)));
        assertEquals("移除成功!", toast());
        assertFalse(server().clazz("1").members.contains(3));
    }

    /** J42: a teacher taps a student, rates them from the bottom menu, and the row shows the new count. */
    @Test
    public void teacherRatesAStudent() {
        login("13800000001");
        ClassMemberManagerActivity members = members();
        assertEquals("0次", text(student(members), R.id.tv_evaluate));
        click(student(members).findViewById(R.id.ll_content_view));
        assertEquals(View.VISIBLE, members.findViewById(R.id.ll_bootom_menu).getVisibility());
        click(members, R.id.tv_student_comment);
        click(fragment(members, StudentEstimateDialog.class).getView().findViewById(R.id.tv_icon3));
        waitUntil(() -> "1次".equals(text(student(members), R.id.tv_evaluate)));
        assertEquals("发送成功!", toast());
        State.Mark mark = server().scores.get(0);
        assertEquals(3, mark.value);
        assertEquals(3, mark.targetId);
        assertEquals(Integer.valueOf(1), mark.userId);
    }

    /** J43: the class report counts the scores given today, this week (from Monday) and this month, in local time. */
    @Test
    public void classReportByPeriod() {
        LocalDate today = LocalDate.now();
        scored(2, System.currentTimeMillis());
        scored(5, startOf(today) - 60_000); // yesterday
        scored(4, startOf(today.with(DayOfWeek.MONDAY)) - 60_000); // last week
        scored(3, startOf(today.withDayOfMonth(1)) - 60_000); // last month
        login("13800000001");
        ClassMemberManagerActivity members = members();
        click(student(members).findViewById(R.id.ll_content_view));
        click(members, R.id.tv_student_reportt);
        View report = fragment(members, ClassReportDialog.class).getView();
        waitUntil(() -> "1次".equals(text(report, R.id.tv_count2)));
        assertEquals("0次", text(report, R.id.tv_count5));
        scored(6, System.currentTimeMillis()); // marks the next answer
        click(report.findViewById(R.id.week_tab));
        waitUntil(() -> "1次".equals(text(report, R.id.tv_count6)));
        assertEquals(today.getDayOfWeek() == DayOfWeek.MONDAY ? "0次" : "1次", text(report, R.id.tv_count5));
        assertEquals("0次", text(report, R.id.tv_count4));
        scored(7, System.currentTimeMillis());
        click(report.findViewById(R.id.month_tab));
        waitUntil(() -> "1次".equals(text(report, R.id.tv_count7)));
        assertEquals(today.getDayOfMonth() == 1 ? "0次" : "1次", text(report, R.id.tv_count5));
        assertEquals("0次", text(report, R.id.tv_count3));
        assertEquals("1次", text(report, R.id.tv_count2));
    }

    private static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** J45: the creator renames the class from its home, then dissolves it and the home closes. */
    @Test
    public void creatorRenamesAndDissolvesTheClass() {
        login("13800000001");
        ClassHomeActivity home = classHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_class_manager).getVisibility());
        click(home, R.id.tv_class_manager);
        View dialog = fragment(home, ClassManagerDialog.class).getView();
        click(dialog.findViewById(R.id.tv_class_edite));
        ((EditText) dialog.findViewById(R.id.et_class_name)).setText("三年级二班");
        click(dialog.findViewById(R.id.tv_edite_ok));
        waitUntil(() -> "三年级二班".equals(text(home, R.id.tv_class_name)));
        assertEquals("修改成功!", toast());
        assertEquals("三年级二班", server().clazz("1").name);

        click(home, R.id.tv_class_manager);
        dialog = fragment(home, ClassManagerDialog.class).getView();
        click(dialog.findViewById(R.id.tv_class_dissolve));
        click(dialog.findViewById(R.id.tv_dissolve_ok));
        waitUntil(home::isFinishing);
        assertEquals("解散成功!", toast());
        assertNull(server().clazz("1"));
    }

    /** J45: the manager dialog comes back with the class's name when the system makes the home again (a rotation). */
    @Test
    public void managerDialogOutlivesARotation() {
        login("13800000001");
        ClassHomeActivity home = classHome();
        click(home, R.id.tv_class_manager);
        View dialog = fragment(recreated(home), ClassManagerDialog.class).getView();
        assertEquals("三年级2班", ((EditText) dialog.findViewById(R.id.et_class_name)).getText().toString());
        click(dialog.findViewById(R.id.tv_class_edite));
        ((EditText) dialog.findViewById(R.id.et_class_name)).setText("三年级二班");
        click(dialog.findViewById(R.id.tv_edite_ok));
        waitUntil(() -> "三年级二班".equals(server().clazz("1").name));
    }

    /** J43: the class report comes back with the class's counts when the system makes the members screen again. */
    @Test
    public void classReportOutlivesARotation() {
        scored(2, System.currentTimeMillis());
        login("13800000001");
        ClassMemberManagerActivity members = members();
        click(student(members).findViewById(R.id.ll_content_view));
        click(members, R.id.tv_student_reportt);
        View report = fragment(recreated(members), ClassReportDialog.class).getView();
        waitUntil(() -> "1次".equals(text(report, R.id.tv_count2)));
    }

    /** J45 rule: an emptied class name is refused before sending, and the rename panel stays open. */
    @Test
    public void emptyClassNameIsRefused() {
        login("13800000001");
        ClassHomeActivity home = classHome();
        click(home, R.id.tv_class_manager);
        ClassManagerDialog manager = fragment(home, ClassManagerDialog.class);
        click(manager.getView().findViewById(R.id.tv_class_edite));
        click(manager.getView().findViewById(R.id.iv_clean_edite));
        click(manager.getView().findViewById(R.id.tv_edite_ok));
        assertEquals("班级名称不能为空!", toast());
        assertTrue(manager.getDialog().isShowing());
        assertEquals("三年级2班", server().clazz("1").name);
    }

    /** J41/J42/J45 rules: a member who did not create the class gets no manager entry, no remove and no rating menu. */
    @Test
    public void nonCreatorGetsNoManageActions() {
        login("13800000003");
        ClassHomeActivity home = classHome();
        assertEquals(View.GONE, home.findViewById(R.id.tv_class_manager).getVisibility());
        ClassMemberManagerActivity members = members(home);
        View student = student(members);
        assertEquals(View.GONE, student.findViewById(R.id.tv_remove).getVisibility());
        click(student.findViewById(R.id.ll_content_view));
        assertEquals(View.GONE, members.findViewById(R.id.ll_bootom_menu).getVisibility());
    }
}
