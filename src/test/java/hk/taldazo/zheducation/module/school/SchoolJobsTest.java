package hk.taldazo.zheducation.module.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.myclass.ClassHomeActivity;
import hk.taldazo.zheducation.module.myclass.ClassTestBase;
import hk.taldazo.zheducation.module.myclass.SearchClassActivity;

public class SchoolJobsTest extends ClassTestBase {

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The schools of the located city (Guangzhou: 天河区实验小学, 越秀区育才中学), once listed. */
    private static RecyclerView schools(SelectSchoolActivity select) {
        RecyclerView list = select.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** J38: a parent picks a school of their city from 加入学校, confirms it in the grade dialog and it joins their schools. */
    @Test
    public void parentJoinsASchool() {
        login("13800000003");
        JoinSchoolActivity join = start(JoinSchoolActivity.class);
        click(join, R.id.ll_location_school);
        SelectSchoolActivity select = next(SelectSchoolActivity.class);
        View school = row(schools(select), 1);
        assertEquals("广州市越秀区育才中学", text(school, R.id.tv_school_name));
        click(school);
        View dialog = fragment(select, SchoolClassListDialog.class).getView();
        waitUntil(() -> dialog.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        click(dialog.findViewById(R.id.tv_ok));
        waitUntil(() -> "加入成功!".equals(toast()));
        assertTrue(server().mySchools(server().users.get(3)).contains("102"));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** J38: from 加入班级 a parent finds a class through its school (grade, then class), joins it and lands on its home. */
    @Test
    public void parentJoinsAClassThroughItsSchool() {
        server().clazz("1").members.remove(3);
        login("13800000003");
        SearchClassActivity search = start(SearchClassActivity.class);
        click(search, R.id.tv_search_local_school);
        SelectSchoolActivity select = next(SelectSchoolActivity.class);
        click(row(schools(select), 0));
        View dialog = fragment(select, SchoolClassListDialog.class).getView();
        RecyclerView grades = dialog.findViewById(R.id.rl_school_grade);
        waitUntil(() -> grades.getAdapter().getItemCount() == 1);
        assertEquals("三年级", text(row(grades, 0), R.id.cb_item));
        click(row(grades, 0).findViewById(R.id.cb_item));
        RecyclerView classes = dialog.findViewById(R.id.rl_school_grade_class);
        waitUntil(() -> classes.getAdapter().getItemCount() == 1);
        click(dialog.findViewById(R.id.tv_ok));
        assertEquals("请选择要加入的班级!", toast());

        click(row(classes, 0).findViewById(R.id.cb_item));
        click(dialog.findViewById(R.id.tv_ok));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(server().clazz("1").members.contains(3));
        ClassHomeActivity home = next(ClassHomeActivity.class);
        assertEquals("1", home.getIntent().getStringExtra("classId"));
        assertEquals("三年级2班", home.getIntent().getStringExtra("className"));
    }

    /** J38: the grade dialog comes back with its school's grades, still for joining a class, when the system makes
     *  the school list again (a rotation). */
    @Test
    public void gradeDialogOutlivesARotation() {
        login("13800000003");
        SearchClassActivity search = start(SearchClassActivity.class);
        click(search, R.id.tv_search_local_school);
        SelectSchoolActivity select = next(SelectSchoolActivity.class);
        click(row(schools(select), 0));
        View dialog = fragment(recreated(select), SchoolClassListDialog.class).getView();
        RecyclerView grades = dialog.findViewById(R.id.rl_school_grade);
        waitUntil(() -> grades.getAdapter().getItemCount() == 1);
        click(dialog.findViewById(R.id.tv_ok));
        assertEquals("请选择要加入的班级!", toast());
    }

    /** J38 rules: an empty search is refused; a teacher who has a school, and a school, may not join another school. */
    @Test
    public void schoolJoinGates() {
        login("13800000001");
        SelectSchoolActivity select = start(SelectSchoolActivity.class);
        RecyclerView list = schools(select);
        click(select, R.id.tv_search);
        assertEquals("内容不能为空!", toast());
        waitUntil(() -> select.userCompleteInfo != null);
        click(row(list, 1));
        assertEquals("你已加入广州市天河区实验小学，不能再加入其他学校!", toast());

        login("13900000101");
        SelectSchoolActivity asSchool = start(SelectSchoolActivity.class);
        click(row(schools(asSchool), 1));
        assertEquals("您不可以加入其他学校!", toast());
        assertTrue(asSchool.getSupportFragmentManager().getFragments().isEmpty());
    }
}
