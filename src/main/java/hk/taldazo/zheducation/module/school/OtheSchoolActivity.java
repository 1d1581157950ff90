/*
 * Lists the user's other schools and hands the tapped one back to the activity that started this
 * one. The school list and the current school arrive as serializable intent extras. The current
 * school is shown by name and removed from the list before the adapter receives it. Tapping a row
 * sets result code 200 with the school under "schoolGroup" and finishes. The search link opens
 * JoinSchoolActivity instead and finishes without setting a result.
 */
package hk.taldazo.zheducation.module.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.school.adapter.OtheSchoolAdapter;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupBean;

import java.util.List;

public class OtheSchoolActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othe_school, "其他学校");
        List<SchoolGroupBean> mySchoolList = (List<SchoolGroupBean>) getIntent().getSerializableExtra("mySchoolList");
        SchoolGroupBean currentSchool = (SchoolGroupBean) getIntent().getSerializableExtra("currentSchool");
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        if (currentSchool!=null){
            ((TextView)findViewById(R.id.tv_current_school)).setText(currentSchool.getSchoolName());
            // Entries are matched by school id with equals, and only the first match is removed.
            if (mySchoolList != null)
                for (SchoolGroupBean schoolGroup : mySchoolList) {
                    if (schoolGroup.getSchoolId().equals(currentSchool.getSchoolId())) {
                        mySchoolList.remove(schoolGroup);
                        // Breaking right after remove keeps the for-each loop from calling next()
                        // on the changed list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
        }

        rvList.setAdapter(new OtheSchoolAdapter(mySchoolList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, Object o) {
                SchoolGroupBean schoolGroup = (SchoolGroupBean) o;
                Intent intent = new Intent();
                intent.putExtra("schoolGroup", schoolGroup);
                setResult(200, intent);
                finish();
            }
        }));

        findViewById(R.id.tv_search_local_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OtheSchoolActivity.this,JoinSchoolActivity.class));
                finish();
            }
        });
    }

}
