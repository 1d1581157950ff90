/*
 * Runs the registration jobs J5 to J7 against the stub server, and checks what the stub stored in
 * its State users, not just what the screens show. Activities that are started for a result are
 * not run by Robolectric, so each picker is started by hand from the recorded intent, and its
 * result is fed back with receiveResult. The address, school and class pickers load their data
 * asynchronously, so the helpers wait for each wheel or list to fill before they tap. Some tests
 * set system properties that the stub reads, and clear them in a finally block.
 */
package hk.taldazo.zheducation.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static hk.taldazo.zheducation.module.account.ScreenParts.image;
import static hk.taldazo.zheducation.module.account.ScreenParts.pickWheelRow;
import static hk.taldazo.zheducation.module.account.ScreenParts.row;
import static hk.taldazo.zheducation.module.account.ScreenParts.wheelRow;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import cc.anr.dataassistant.DataAssistantConfig;
import cc.anr.uiassistant.module.wheelview.WheelView;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.my.UserHomeFragment;
import hk.taldazo.zheducation.module.school.CreateShoolActivity;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import stub.server.State;

public class RegisterJobsTest extends AppTestBase {

    /** J5: a new user chooses the teacher role, fills name, address, school, subject and class, and saves. */
    @Test
    public void newUserRegistersAsTeacher() {
        // A number with no role yet, so the role choice and the form both apply.
        login("13900000009");
        LocationCityBean here = new LocationCityBean();
        here.setCityId("440100");
        here.setCityName("广州市");
        // A location city is set before the school picker opens; the search below expects to find
        // the Guangzhou school.
        CurrentUser.setLocationCity(here);
        SelectRoleActivity role = start(SelectRoleActivity.class);
        click(role, R.id.img_i_am_a_teacher);
        RegisterUserActivity reg = next(RegisterUserActivity.class);
        assertEquals("老师", text(reg, R.id.txt_role));

        type(reg, R.id.et_teacher_name, "陈老师");
        pickAddress(reg, R.id.tv_teacher_address, "广东省", "深圳市", "南山区");
        assertEquals("广东省,深圳市,南山区", text(reg, R.id.tv_teacher_address));

        click(reg, R.id.tv_teacher_select_school);
        // Robolectric only records the start, so the picker is started from the recorded intent,
        // and its result is delivered back by hand further down.
        ShadowActivity.IntentForResult picking = shadowOf(reg).getNextStartedActivityForResult();
        SelectSchoolActivity schools = start(SelectSchoolActivity.class, picking.intent);
        type(schools, R.id.et_school_name, "实验小学");
        click(schools, R.id.tv_search);
        // Search results arrive asynchronously; the wait requires exactly one row and the expected
        // school name in it.
        waitUntil(() -> rows(schools.findViewById(R.id.rv_list)) == 1 && "广州市天河区实验小学".equals(
                ((TextView) row(schools.findViewById(R.id.rv_list), 0).findViewById(R.id.tv_school_name)).getText().toString()));
        row(schools.findViewById(R.id.rv_list), 0).performClick();
        // Delivers the picker's result code and data to the form's onActivityResult, as the system
        // would when the picker finishes.
        shadowOf(reg).receiveResult(picking.intent, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("广州市天河区实验小学", text(reg, R.id.tv_teacher_select_school));
        // The subject dialog only exists once the subjects have loaded for the chosen school; the
        // field is clicked after that.
        waitUntil(() -> reg.subjectDialog != null);
        click(reg, R.id.tv_select_subject);
        // pickWheelRow taps a second time if the first tap only selected the row, so the dialog
        // closes and fills the field.
        pickWheelRow(ShadowDialog.getLatestDialog(), R.id.wheel_view_wv, "数学");
        assertEquals("数学", text(reg, R.id.tv_select_subject));

        click(reg, R.id.tv_teacher_select_class);
        // The class dialog fragment is registered under the empty tag.
        View classes = ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("")).getView();
        // Grades load after the dialog opens; ticking the only grade's checkbox is what loads its
        // classes into the second list.
        waitUntil(() -> rows(classes.findViewById(R.id.rl_school_grade)) == 1);
        row(classes.findViewById(R.id.rl_school_grade), 0).findViewById(R.id.cb_item).performClick();
        waitUntil(() -> rows(classes.findViewById(R.id.rl_school_grade_class)) == 1);
        row(classes.findViewById(R.id.rl_school_grade_class), 0).findViewById(R.id.cb_item).performClick();
        classes.findViewById(R.id.tv_ok).performClick();
        // The field shows the grade name, then the class name, separated by a space.
        assertEquals("三年级 三年级2班", text(reg, R.id.tv_teacher_select_class));

        ((CheckBox) reg.findViewById(R.id.cbx_read)).setChecked(true);
        // Clears the record of earlier starts, so the activity that next takes after saving is one
        // that the save started.
        shadowOf(app).clearNextStartedActivities();
        click(reg, R.id.bt_save);
        // Type 2 is what a teacher registration leaves on the user; the wait covers the
        // asynchronous save.
        waitUntil(() -> CurrentUser.getUserInfo().getType() == 2);
        // The stub stores ids, not names: county, school, subject and grade come from the picks
        // made above.
        State.User teacher = user("13900000009");
        assertEquals("陈老师", teacher.name);
        assertEquals("440305", teacher.countyId);
        assertEquals("101", teacher.schoolId);
        assertEquals("2", teacher.subjectId);
        assertEquals("3", teacher.gradeId);
        // Registering with a class also adds the teacher to that class's members on the stub.
        assertTrue(server().clazz("1").members.contains(teacher.id));
        next(HomeActivity.class);

        // Started again, the app brings the saved login up to date: the role and name she registered.
        CurrentUser.setUserInfo(null);
        app.onCreate();
        waitUntil(() -> CurrentUser.getUserInfo().getType() == 2 && "陈老师".equals(CurrentUser.getUserInfo().getName()));
    }

    /** J5 (school): a school's form also needs an 18-character ID number and an uploaded licence; it is saved in review. */
    @Test
    public void schoolRegistrationUploadsLicenceAndWaitsForReview() throws Exception {
        login("13900000008");
        // Camera and storage permissions are granted up front for the licence picture step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectRoleActivity role = start(SelectRoleActivity.class);
        click(role, R.id.img_i_am_a_organization);
        RegisterUserActivity reg = next(RegisterUserActivity.class);
        type(reg, R.id.et_organization_school_name, "南京市玄武区阳光小学");
        type(reg, R.id.et_organization_corpn_name, "周校长");
        // Seventeen characters: the form rejects it before sending, as the first toast below
        // shows.
        type(reg, R.id.et_organization_corpn_id, "32010219800101001");
        // A null city lets pickAddress take the province's first city.
        pickAddress(reg, R.id.tv_organization_address, "江苏省", null, "玄武区");
        ((CheckBox) reg.findViewById(R.id.cbx_read)).setChecked(true);
        click(reg, R.id.bt_save);
        assertEquals("请输入正确身份证号码!", ShadowToast.getTextOfLatestToast());
        // Eighteen characters pass the ID check, and the save then stops at the missing licence.
        type(reg, R.id.et_organization_corpn_id, "320102198001010011");
        click(reg, R.id.bt_save);
        assertEquals("请选办学许可证!", ShadowToast.getTextOfLatestToast());

        click(reg, R.id.ib_add_credentials);
        // The licence button opens a popup window; its gallery item starts a pick for a result,
        // which is answered with a JPEG from ScreenParts.image.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo_gallery).performClick();
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image(reg)));
        // The licence row shows once the picked picture is set; after that the test waits for the
        // latest dialog to close before saving.
        waitUntil(() -> reg.findViewById(R.id.rl_credentials).getVisibility() == View.VISIBLE);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(app).clearNextStartedActivities();
        click(reg, R.id.bt_save);
        // Type 1 is the school role.
        waitUntil(() -> CurrentUser.getUserInfo().getType() == 1);
        State.User school = user("13900000008");
        assertEquals("南京市玄武区阳光小学", school.name);
        // Audit 1 is the in-review state the Javadoc names.
        assertEquals(1, school.audit);
        // The certificate is stored as a path whose last segment must be a key of the stub's
        // uploaded files.
        assertTrue(server().files.containsKey(school.certificate.substring(school.certificate.lastIndexOf('/') + 1)));
        next(HomeActivity.class);
    }

    /** J5 rule: the form stops a missing or wrongly sized name, a missing address and an unread agreement before
     *  sending; what it sends the server may still refuse (a role is chosen once), and its message is shown. */
    @Test
    public void registrationChecksBeforeSendingAndShowsServerRefusal() {
        // 13800000001 is the seeded teacher, named "李老师" on the stub, whose role is already
        // chosen, so the server refuses the save at the end.
        login("13800000001");
        // The "rote" extra opens the teacher form directly, without passing through the role
        // choice.
        RegisterUserActivity reg = start(RegisterUserActivity.class,
                new Intent(app, RegisterUserActivity.class).putExtra("rote", "teacher"));
        // Choosing a class before a school is refused by the screen itself.
        click(reg, R.id.tv_teacher_select_class);
        assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.bt_save);
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        // Each save below checks one rule at a time, in order: a one-character name, then a
        // twelve-character name, then a missing address, then the unread agreement.
        type(reg, R.id.et_teacher_name, "李");
        click(reg, R.id.bt_save);
        assertEquals("姓名格式不正确!", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_teacher_name, "李老师的新名字超过十个字");
        click(reg, R.id.bt_save);
        assertEquals("姓名格式不正确!", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_teacher_name, "李新");
        click(reg, R.id.bt_save);
        assertEquals("请选择地址!", ShadowToast.getTextOfLatestToast());
        pickAddress(reg, R.id.tv_teacher_address, "北京市", null, "海淀区");
        click(reg, R.id.bt_save);
        assertEquals("请阅读《用户注册协议》!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) reg.findViewById(R.id.cbx_read)).setChecked(true);
        click(reg, R.id.bt_save);
        waitUntil(() -> "您已选择过身份".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal leaves the stored name as it was, and no next screen is started.
        assertEquals("李老师", server().user(1).name);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J5: the address picker opened again goes on from the province it shows. */
    @Test
    public void addressPickerOpenedAgainKeepsItsProvince() {
        login("13900000009");
        RegisterUserActivity reg = start(RegisterUserActivity.class,
                new Intent(app, RegisterUserActivity.class).putExtra("rote", "teacher"));
        pickAddress(reg, R.id.tv_teacher_address, "广东省", "深圳市", "南山区");
        // The reopened picker still shows 广东省, so with a null city the province's first city, 广州市,
        // is taken, giving "广东省,广州市,天河区".
        pickAddress(reg, R.id.tv_teacher_address, "广东省", null, "天河区");
        assertEquals("广东省,广州市,天河区", text(reg, R.id.tv_teacher_address));
    }

    /** J5: a class picked before another school is not registered with the new school. */
    @Test
    public void anotherSchoolDropsThePickedClass() {
        login("13900000009");
        RegisterUserActivity reg = start(RegisterUserActivity.class,
                new Intent(app, RegisterUserActivity.class).putExtra("rote", "teacher"));
        type(reg, R.id.et_teacher_name, "陈老师");
        pickAddress(reg, R.id.tv_teacher_address, "广东省", null, "天河区");
        pickSchool(reg, R.id.tv_teacher_select_school, "实验小学");
        pickClass(reg, R.id.tv_teacher_select_class);
        // A second school is picked after a class was chosen; the class field must then be
        // emptied.
        pickSchool(reg, R.id.tv_teacher_select_school, "育才");
        assertEquals("", text(reg, R.id.tv_teacher_select_class));
        ((CheckBox) reg.findViewById(R.id.cbx_read)).setChecked(true);
        click(reg, R.id.bt_save);
        waitUntil(() -> CurrentUser.getUserInfo().getType() == 2);
        // The save registers the second school, 102, and no class at all.
        assertEquals("102", user("13900000009").schoolId);
        assertNull(user("13900000009").classId);
    }

    /** J6: the agreement link of the school form opens the organisation agreement that the server serves. */
    @Test
    public void agreementLinkOpensTheServersAgreementPage() throws Exception {
        // No login is needed to open the form and follow its agreement link.
        RegisterUserActivity reg = start(RegisterUserActivity.class,
                new Intent(app, RegisterUserActivity.class).putExtra("rote", "organization"));
        assertEquals("《机构注册协议》", text(reg, R.id.txt_protocol));
        click(reg, R.id.txt_protocol);
        AgreementActivity page = next(AgreementActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_about)).getLastLoadedUrl();
        // The URL is passed as the failure message; the server request below is rebuilt on
        // BASE_URL from its "v1/" part onward.
        assertTrue(url, url.endsWith("/v1/common/agreement?id=4"));
        URLConnection http = new URL(DataAssistantConfig.BASE_URL + url.substring(url.indexOf("v1/"))).openConnection();
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("<title>机构注册协议</title>"));
        }
    }

    /** J7: a school in review is sent from the "my" tab to its application status, which shows the result once
     *  approved; a later login carries the approval and the tab opens. */
    @Test
    public void schoolApplicationStatusUntilApproved() {
        login("13900000008");
        // The stub user is edited directly into a school that is in review; the second login makes
        // the app's user carry that state.
        user("13900000008").type = 1;
        user("13900000008").audit = 1;
        login("13900000008");
        HomeActivity home = home();
        // While the school is in review, the my tab starts the application status screen instead
        // of showing the tab.
        tab(home, R.id.my_tab);
        CreateShoolActivity inReview = next(CreateShoolActivity.class);
        assertEquals("您的院校申请已提交，正在审核中", text(inReview, R.id.img_progress_msg));

        // With this property set, the status screen's request ends with the stub user at audit 3,
        // as asserted below.
        System.setProperty("stub.server.approveSchools", "true");
        try {
            shadowOf(app).clearNextStartedActivities();
            tab(home, R.id.my_tab);
            CreateShoolActivity approved = next(CreateShoolActivity.class);
            waitUntil(() -> "审核已通过，欢迎使用".equals(text(approved, R.id.img_progress_msg)));
            assertEquals(View.GONE, approved.findViewById(R.id.tv_remind).getVisibility());
            assertEquals(3, user("13900000008").audit);
        } finally {
            System.clearProperty("stub.server.approveSchools");
        }
        // A fresh login is needed so the app's user carries the approval; after that the tab opens
        // in place, and nothing is started.
        login("13900000008");
        shadowOf(app).clearNextStartedActivities();
        tab(home, R.id.my_tab);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserHomeFragment);
    }

    /** Picks the only Guangzhou school found by this name through the school picker that the field opens. */
    public static void pickSchool(Activity screen, int field, String name) {
        LocationCityBean here = new LocationCityBean();
        here.setCityId("440100");
        here.setCityName("广州市");
        // The school search expects the location city to be Guangzhou, so it is set before the
        // picker opens.
        CurrentUser.setLocationCity(here);
        click(screen, field);
        ShadowActivity.IntentForResult picking = shadowOf(screen).getNextStartedActivityForResult();
        SelectSchoolActivity schools = start(SelectSchoolActivity.class, picking.intent);
        type(schools, R.id.et_school_name, name);
        click(schools, R.id.tv_search);
        waitUntil(() -> rows(schools.findViewById(R.id.rv_list)) == 1);
        row(schools.findViewById(R.id.rv_list), 0).performClick();
        shadowOf(screen).receiveResult(picking.intent, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        // Idling lets the form apply the delivered result before the caller checks its fields.
        idle();
    }

    /** Picks the first grade and its first class in the class dialog that the field opens. */
    public static void pickClass(FragmentActivity screen, int field) {
        click(screen, field);
        View classes = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("")).getView();
        // Same steps as in the teacher test: the grade list fills, then ticking its only grade
        // loads the class list.
        waitUntil(() -> rows(classes.findViewById(R.id.rl_school_grade)) == 1);
        row(classes.findViewById(R.id.rl_school_grade), 0).findViewById(R.id.cb_item).performClick();
        waitUntil(() -> rows(classes.findViewById(R.id.rl_school_grade_class)) == 1);
        row(classes.findViewById(R.id.rl_school_grade_class), 0).findViewById(R.id.cb_item).performClick();
        classes.findViewById(R.id.tv_ok).performClick();
    }

    /** A tab has no click listener of its own: a tap checks it. */
    private static void tab(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static State.User user(String mobile) {
        // Finds the stub user by mobile number, or null if no user has it.
        return server().users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    /** Opens the address picker, picks the province, the city (its first for null), then the county. */
    private static void pickAddress(RegisterUserActivity activity, int field, String province, String city, String county) {
        // The three-wheel dialog is only built after the address data has loaded; clicking earlier
        // would open nothing to pick from.
        waitUntil(() -> activity.wheelViewThreeDialog != null);
        click(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any filled row in the county wheel means the first load of provinces, cities and
        // counties has finished.
        waitUntil(() -> wheelRow(dialog.findViewById(R.id.wheel_view_wv3), null) != null);
        wheelRow(dialog.findViewById(R.id.wheel_view_wv1), province).performClick();
        if (city != null) {
            WheelView cities = dialog.findViewById(R.id.wheel_view_wv2);
            // The province's first city has its counties shown, so that their answer cannot come after the tapped city's.
            waitUntil(() -> wheelRow(cities, city) != null && showsCountiesOf(dialog, cities.getSeletedItem()));
            wheelRow(cities, city).performClick();
            assertTrue("a tap on a city only selects it", dialog.isShowing());
        }
        // The county wheel refills after a city is picked, so the test waits for the wanted county
        // before tapping it twice through pickWheelRow.
        waitUntil(() -> wheelRow(dialog.findViewById(R.id.wheel_view_wv3), county) != null);
        pickWheelRow(dialog, R.id.wheel_view_wv3, county);
        idle();
    }

    /** Whether the county wheel shows a county of the city with this name. */
    private static boolean showsCountiesOf(Dialog dialog, String cityName) {
        // get() throws if no stub city has this name.
        String cityId = server().cities.stream().filter(c -> c.name.equals(cityName)).findFirst().get().id;
        return server().counties.stream().anyMatch(c -> c.cityId.equals(cityId)
                && wheelRow(dialog.findViewById(R.id.wheel_view_wv3), c.name) != null);
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's items, not the rows laid out on screen, so the count does not
        // depend on layout.
        return list.getAdapter().getItemCount();
    }
}
