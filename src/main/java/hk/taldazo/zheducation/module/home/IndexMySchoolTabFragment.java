/*
 * Shows the video groups of the user's schools. A logged-in user whose type is above 0 gets the
 * school list fetched when the view is created; anyone else sees the no-school panel. The first
 * school becomes current and its groups fill the adapter. The other-schools button opens a picker
 * with the whole list, and its result either switches the current school or triggers a refetch.
 * Join and create are gated first on login and then on user type.
 */
package hk.taldazo.zheducation.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.account.RegisterUserActivity;
import hk.taldazo.zheducation.module.home.adapter.SchoolGroupAdapter;
import hk.taldazo.zheducation.module.school.OtheSchoolActivity;
import hk.taldazo.zheducation.module.school.SelectSchoolActivity;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.io.Serializable;
import java.util.List;

public class IndexMySchoolTabFragment extends IndexTabBaseFragment implements View.OnClickListener {
    /**
     * Inflated again on every onCreateView, so listeners and the adapter are set up again each
     * time.
     */
    private View rootView = null;
    private RecyclerView recyclerView;
    private List<SchoolGroupBean> schoolGroupDataList;
    /**
     * The school whose groups are listed: the first of the list by default, or the one picked in
     * OtheSchoolActivity.
     */
    private SchoolGroupBean currentSchool;
    private SchoolGroupAdapter schoolGroupAdapter;

    public static IndexMySchoolTabFragment newInstance() {
        return new IndexMySchoolTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_index_school, container, false);

        rootView.findViewById(R.id.rl_serch_school).setOnClickListener(this);
        rootView.findViewById(R.id.btn_create_shool).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data and is filled when the fetch returns.
        schoolGroupAdapter = new SchoolGroupAdapter(getContext(), null);
        recyclerView.setAdapter(schoolGroupAdapter);
        // Type 0 shows the no-school panel without making any request.
        if (CurrentUser.checkLogin() && CurrentUser.getUserInfo().getType() > 0) {
            getMySchoolGroupVideoData();
        } else {
            rootView.findViewById(R.id.rl_no_school).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_my_school).setVisibility(View.GONE);
        }

        return rootView;
    }

    public void initMySchoolView() {
        // The fetch can finish after the fragment is detached; then there is no context and
        // nothing is drawn.
        if (getContext() == null) {
            return;
        }
        if (schoolGroupDataList != null && schoolGroupDataList.size() > 0) {
            // The other-schools entry gets its listener only when at least one school is known.
            // The label below counts the schools other than the current one, so 3 schools show 2.
            rootView.findViewById(R.id.ll_othe_school).setOnClickListener(this);
            rootView.findViewById(R.id.rl_no_school).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_my_school).setVisibility(View.VISIBLE);
            currentSchool = schoolGroupDataList.get(0);
            initMySchoolGroupView(currentSchool);
            ((TextView) rootView.findViewById(R.id.othe_school)).setText("其他学校(" + (schoolGroupDataList.size() - 1) + ")");

        } else {
            rootView.findViewById(R.id.rl_no_school).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_my_school).setVisibility(View.GONE);
        }
    }

    public void initMySchoolGroupView(SchoolGroupBean schoolGroupBean) {
        // Replaces the adapter's contents with the given school's groups.
        schoolGroupAdapter.update(schoolGroupBean.getGroups());
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Join and create apply the same checks in order: not logged in shows the login dialog,
        // type 0 shows the role dialog, and only otherwise is the next screen opened.
        if (id == R.id.rl_serch_school) {
            if (!CurrentUser.checkLogin()) {
                commonDialog.showNotLoginDialog();
            } else if (CurrentUser.getUserInfo().getType() == 0) {
                commonDialog.showNotRoleDialog();
            } else {
                SelectSchoolActivity.jumpJoinSchool(getContext());
            }

        } else if (id == R.id.btn_create_shool) {
            if (!CurrentUser.checkLogin()) {
                commonDialog.showNotLoginDialog();
            } else if (CurrentUser.getUserInfo().getType() == 0) {
                commonDialog.showNotRoleDialog();
            } else {
                Intent intent = new Intent(rootView.getContext(), RegisterUserActivity.class);
                // The registration screen is opened with this fixed extra under the key "rote".
                intent.putExtra("rote","organization");
                startActivity(intent);
            }

        } else if (id == R.id.ll_othe_school) {
            Intent intent = new Intent(rootView.getContext(), OtheSchoolActivity.class);
            // Passes the full list and the current school. Request code 1001 is matched in
            // onActivityResult.
            intent.putExtra("mySchoolList", (Serializable) schoolGroupDataList);
            intent.putExtra("currentSchool", currentSchool);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Empty, as is stopPlay below: nothing in this tab plays video.
     */
    @Override
    public void changeVisible(boolean isVisible) {

    }

    /**
     * 获取我的学校视频分组
     */
    private void getMySchoolGroupVideoData() {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).mySchoolGroup().compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<SchoolGroupBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<SchoolGroupBean> videoGroupBeans) {
                        schoolGroupDataList = videoGroupBeans;
                        initMySchoolView();
                    }
                });

    }
    @Override
    public void stopPlay() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 200 with a schoolGroup extra switches the shown school without a request. Result
        // 201 refetches the list, which resets the current school to the first.
        if (requestCode == 1001 && resultCode == 200) {
            SchoolGroupBean schoolGroup = (SchoolGroupBean) data.getSerializableExtra("schoolGroup");
            if (schoolGroup != null) {
            currentSchool=schoolGroup;
            initMySchoolGroupView(currentSchool);
            }
        } else if (requestCode == 1001 && resultCode == 201) {
            getMySchoolGroupVideoData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
