/*
 * Shows the school application screen and asks the account service for the audit status once, in
 * onCreate, then restyles the progress views from the reply in updateView. The request runs
 * through RxSchedulers.compose() and a BaseObserver bound to this activity, and only its success
 * callback reaches updateView.
 */
package hk.taldazo.zheducation.module.school;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.dot.account.AuditStatusBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

public class CreateShoolActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shool, "院校申请");
        getAuditStatus(this);
    }

    /**
     * A null bean leaves the layout as inflated. Any status other than 1 turns the third step
     * orange, darkens its label, puts the bean's reason into img_progress_msg and hides the
     * reminder. Status 1 changes nothing.
     */
    public void updateView(AuditStatusBean auditStatusBean) {
        if (auditStatusBean != null) {
            TextView tv_three = findViewById(R.id.tv_three);
            TextView tv_three_msg = findViewById(R.id.tv_three_msg);
            TextView img_progress_msg = findViewById(R.id.img_progress_msg);
            TextView tv_remind = findViewById(R.id.tv_remind);
            if (auditStatusBean.getStatus() != 1) {
                tv_three.setBackgroundResource(R.drawable.orange_btn_bg);
                tv_three_msg.setTextColor(getResources().getColor(R.color.color_222222));
                img_progress_msg.setText(auditStatusBean.getReason());
                tv_remind.setVisibility(View.GONE);
            }
        }
    }

    private void getAuditStatus(Context context) {
        RetrofitFactoryUtill.getInstance(AccountApiService.class)
                .auditStatus()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<AuditStatusBean>(context) {

                    @Override
                    protected void onHandleSuccess(AuditStatusBean resp) {
                        updateView(resp);
                    }
                });
    }
}
