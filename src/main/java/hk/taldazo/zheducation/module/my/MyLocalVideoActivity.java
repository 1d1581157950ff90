/*
 * Lists the current user's local video drafts, stored in shared preferences under "local_video_"
 * plus the user id. A draft can be opened in the video editor, or several can be selected and
 * deleted. isEdite switches selection mode. Every refresh reloads the list from preferences
 * through getlocalVideo and passes the mode to the adapter. Deleting writes the remaining list
 * back under the same key, then reloads it.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.my.adapter.LocalVideoAdapter;
import hk.taldazo.zheducation.module.smallvideo.videoeditor.TCVideoEditerActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.ToastUtil;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLocalVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    List<VideoBean> dataList;
    LocalVideoAdapter localVideoAdapter;
    TextView local_video_edite;
    Button bt_delete;

    /**
     * Whether the list is in selection mode. It is passed to the adapter on every reload,
     * including the one in onResume.
     */
    boolean isEdite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_local_video, "本地草稿箱");
        recyclerView = findViewById(R.id.swipe_target);
        local_video_edite = findViewById(R.id.local_video_edite);
        bt_delete = findViewById(R.id.bt_delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // dataList is still null at this point. The getlocalVideo call at the end of onCreate
        // gives the adapter the stored list.
        localVideoAdapter = new LocalVideoAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object object) {
                VideoBean videoBean = (VideoBean) object;
                // The progress dialog is shown only for clicks that open the editor. It is
                // dismissed in onResume, when the editor closes.
                if (view.getId() == R.id.ll_message_info || view.getId() == R.id.rl_video) {
                    commonDialog.showProgressDialog("正在加载...");
                    startVideoEditerActivity(videoBean.getFileUrl());
                }
            }
        });
        recyclerView.setAdapter(localVideoAdapter);
        local_video_edite.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        getlocalVideo(isEdite);
    }


    private void startVideoEditerActivity(String videoPath) {
        Intent intent = new Intent(MyLocalVideoActivity.this, TCVideoEditerActivity.class);
        intent.putExtra("key_video_editer_path", videoPath);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after each return from the editor, so the list always reflects
        // what preferences hold at that moment. It also closes the progress dialog opened by a
        // draft click.
        getlocalVideo(isEdite);
        commonDialog.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_video_edite) {
            // The header button reads 选择 outside selection mode and 取消 inside it, and the delete
            // button is visible only while selecting.
            if (isEdite) {
                isEdite = false;
                local_video_edite.setText("选择");
                bt_delete.setVisibility(View.GONE);
            } else {
                isEdite = true;
                local_video_edite.setText("取消");
                bt_delete.setVisibility(View.VISIBLE);
            }
            getlocalVideo(isEdite);
        } else if (v.getId() == R.id.bt_delete) {

            List<VideoBean> videoBeans = new ArrayList<>();
            // Collects the rows flagged by isSelectd. If none is flagged, a toast is shown and
            // selection mode stays on.
            for (VideoBean bean : dataList) {
                if (bean.isSelectd()) videoBeans.add(bean);
            }
            if (videoBeans.size() <= 0) {
                ToastUtil.show("请选择要删除的视频!");
                return;
            }
            // The removed beans are the very objects taken from dataList. Example: with 5 drafts
            // and 2 selected, 3 are written back under the user's key.
            dataList.removeAll(videoBeans);
            ZHESharedPreferencesUtils.putBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId(), dataList);
            // Reloads with selection mode off, then resets the flag and the buttons to match.
            getlocalVideo(false);
            ToastUtil.show("删除成功!");
            isEdite = false;
            local_video_edite.setText("选择");
            bt_delete.setVisibility(View.GONE);
        }
    }

    private void getlocalVideo(boolean editMode) {
        dataList = ZHESharedPreferencesUtils.getVideoListBean(this, "local_video_" + CurrentUser.getUserInfo().getUserId());
        localVideoAdapter.updateData(dataList, editMode);
    }
}
