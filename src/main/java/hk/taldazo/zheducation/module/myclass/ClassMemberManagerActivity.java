/*
 * Lists a class's members as two lists, teachers and students, split by user type from one paged
 * server response. getStudentList asks for up to 1000 members per page, clears both lists on page
 * 1 and appends on later pages, then pushes both lists to their adapters and updates the count
 * labels. Tapping a student row stores that member in the shared studentBean field. If the
 * signed-in user is among the loaded teachers, the tap also shows the bottom menu, whose comment
 * button later opens StudentEstimateDialog for the stored member. Removing a member, or finishing
 * a comment in the dialog, reloads from page 1.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.module.myclass.adapter.ClassStudentListAdapter;
import hk.taldazo.zheducation.net.api.ClassApiService;
import hk.taldazo.zheducation.net.dot.myclass.StudentBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberManagerActivity extends BaseAppCompatActivity implements OnRefreshListener,OnLoadMoreListener, View.OnClickListener {
    RecyclerView recyclerViewStudent;
    RecyclerView recyclerViewTeacher;
    TextView tv_teacher_count;
    TextView tv_student_count;
    String classId,className;
    /**
     * Sent with every request. At 1000, a class of up to 1000 members arrives entirely in the
     * page-1 request that every reload makes.
     */
    final int PAGE_SIZE = 1000;

    /**
     * The member last tapped in the student list. The comment button in onClick hands it to the
     * dialog, so that button depends on an earlier tap having set it.
     */
    StudentBean studentBean;
    List<StudentBean> dataListTeacher = new ArrayList<>();
    List<StudentBean> dataListStudent = new ArrayList<>();
    ClassStudentListAdapter studentListAdapter;
    ClassStudentListAdapter teacherListAdapter;

    /**
     * The page to request next. Load-more increments it, and refresh and the estimate callback
     * reset it to 1.
     */
    private int currentPage = 1;
    boolean isAdmin;

    public static void jump(Context context, String classId, String className,boolean isAdmin) {
        Intent intent = new Intent(context, ClassMemberManagerActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("isAdmin", isAdmin);

        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_member_manager);
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        isAdmin =getIntent().getBooleanExtra("isAdmin",false);

        setTitleText(className);
        tv_teacher_count = findViewById(R.id.tv_teacher_count);
        tv_student_count = findViewById(R.id.tv_student_count);

        recyclerViewTeacher = findViewById(R.id.swipe_target1);
        recyclerViewStudent = findViewById(R.id.swipe_target2);
        recyclerViewTeacher.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewStudent.setLayoutManager(new LinearLayoutManager(this));
        // Teacher rows react only to the avatar, which opens that user's home screen. The last
        // argument is false here where the student adapter gets isAdmin.
        teacherListAdapter =new ClassStudentListAdapter(this, null, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object obj) {
                if (obj != null) {
                    StudentBean studentBean = (StudentBean) obj;
                    if (view.getId() == R.id.img_head_portrait_camera) {
                        UserHomeActivity.jump(ClassMemberManagerActivity.this, studentBean.getUserId());
                    }
                }
            }
        }, false);
        studentListAdapter =new ClassStudentListAdapter(this, null, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object obj) {
                // The field is assigned before the null check, so a callback with a null obj
                // clears the previous selection.
                studentBean = (StudentBean) obj;
                if (studentBean != null) {
                    if (view.getId() == R.id.img_head_portrait_camera) {
                        UserHomeActivity.jump(ClassMemberManagerActivity.this, studentBean.getUserId());
                    } else if (view.getId() == R.id.ll_content_view) {
                        // The menu appears only when the signed-in user's id is among the loaded
                        // teachers. For anyone else a row tap changes nothing visible.
                        if(isTeacher()) {
                            findViewById(R.id.ll_bootom_menu).setVisibility(View.VISIBLE);
                        }
                    }  else if (view.getId() == R.id.tv_remove) {
                        // Uses this screen's class and the tapped member's id. On success, the
                        // list reloads from page 1.
                        removeStudent(classId,studentBean.getUserId());
                    }
                }
            }
        }, isAdmin);
        recyclerViewTeacher.setAdapter(teacherListAdapter);
        recyclerViewStudent.setAdapter(studentListAdapter);
        // The first load asks for page 1 directly, which matches currentPage's starting value.
        getStudentList(classId,1);
        findViewById(R.id.tv_student_comment).setOnClickListener(this);
        findViewById(R.id.tv_student_reportt).setOnClickListener(this);
    }

    public boolean isTeacher(){
        if(dataListTeacher!=null && dataListTeacher.size()>0){
            for( StudentBean studentBean : dataListTeacher ) {
                // Comparing intValue() avoids == on boxed Integers. That comparison checks object
                // identity and can fail for equal ids outside the cached range of -128 to 127. If
                // no teachers are loaded yet, the method returns false.
                if( studentBean.getUserId().intValue() == CurrentUser.getUserInfo().getUserId().intValue()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_student_comment){
            // The menu is hidden before the dialog opens. When the dialog calls estimate, the list
            // is fetched again from page 1.
            findViewById(R.id.ll_bootom_menu).setVisibility(View.GONE);
            StudentEstimateDialog studentEstimateDialog = new StudentEstimateDialog();
            studentEstimateDialog.show(getSupportFragmentManager(),"",studentBean, new StudentEstimateDialog.StudentEstimateListen() {
                @Override
                public void estimate() {
                    currentPage = 1;
                    getStudentList(classId, currentPage);
                }
            });
        } else  if(v.getId()==R.id.tv_student_reportt){
            ClassReportDialog classReportDialog = new ClassReportDialog();
            classReportDialog.show(getSupportFragmentManager(),"",classId);
            findViewById(R.id.ll_bootom_menu).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. Because pageNo is above 1, the response is appended to both
        // lists.
        currentPage++;
        getStudentList(classId, currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getStudentList(classId, currentPage);
    }

    private void getStudentList(String classId,final Integer pageNo){
        RetrofitFactoryUtill.getInstance(ClassApiService.class).getStudentList(classId,pageNo,PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<StudentBean>>(this){
                    @Override
                    protected void onHandleSuccess(List<StudentBean> studentBeans) {
                        // Worked example: a page-1 response with user types 2, 3, 3, 1 clears both
                        // lists, then holds one teacher and two students. The type-1 entry is
                        // dropped because only types 2 and 3 are kept.
                        if(pageNo==1){
                            dataListTeacher.clear();
                            dataListStudent.clear();
                        }
                        for (StudentBean studentBean:studentBeans){
                            if(studentBean.getUserType() == 2) {
                                dataListTeacher.add(studentBean);
                            } else if(studentBean.getUserType() == 3){
                                dataListStudent.add(studentBean);
                            }
                        }
                        teacherListAdapter.updateData(dataListTeacher);
                        studentListAdapter.updateData(dataListStudent);
                        // Counts come from the accumulated lists, not from this response, so after
                        // page 2 they cover both pages.
                        tv_teacher_count.setText(dataListTeacher.size()+"人");
                        tv_student_count.setText(dataListStudent.size()+"人");
                    }
                });
    }

    /**
     * The classId parameter shadows the field, and the only caller passes the field's value.
     */
    private void removeStudent(String classId,Integer userId){
        RetrofitFactoryUtill.getInstance(ClassApiService.class).removeMember(classId, userId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this){
                    @Override
                    protected void onHandleSuccess(String s) {
                        ToastUtil.show("移除成功!");
                        // Reloads page 1, which clears and rebuilds both lists from the server's
                        // current membership. currentPage is left unchanged.
                        getStudentList(classId, 1);
                    }
                });
    }
}
