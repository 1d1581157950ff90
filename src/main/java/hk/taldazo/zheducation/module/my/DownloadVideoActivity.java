/*
 * Manages the videos downloaded by the current user, which are stored in shared preferences under
 * "download_video_" followed by the user id. The list is read again on create, on every resume and
 * each time edit mode is toggled, and the adapter is told whether to show selection. In edit mode
 * the delete button removes the selected entries, saves what remains under the same key and leaves
 * edit mode. Tapping an item's info area or video area opens the player with the whole list and
 * that position.
 */
package hk.taldazo.zheducation.module.my;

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
import hk.taldazo.zheducation.module.my.adapter.DownloadVideoAdapter;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.ToastUtil;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 **/
public class DownloadVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    DownloadVideoAdapter downloadVideoAdapter;
    List<VideoBean> dataList;

    TextView local_video_edite;
    Button bt_delete;

    /**
     * Whether selection mode is on. The toggle's text, "选择" or "取消", and the delete button's
     * visibility follow it.
     */
    boolean isEdite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video, "下载管理");

        recyclerView = findViewById(R.id.swipe_target);
        local_video_edite = findViewById(R.id.local_video_edite);
        bt_delete = findViewById(R.id.bt_delete);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        downloadVideoAdapter = new DownloadVideoAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View v, int position, Object item) {
                // Only taps on these two views open the player, which receives the current
                // dataList and the tapped position.
                if (v.getId() == R.id.ll_message_info || v.getId() == R.id.rl_video) {
                    VideosPlayActivity.jump(DownloadVideoActivity.this, dataList, position);
                }
            }
        });
        recyclerView.setAdapter(downloadVideoAdapter);

        local_video_edite.setOnClickListener(this);
        bt_delete.setOnClickListener(this);


        getlocalVideo(isEdite);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getlocalVideo(isEdite);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_video_edite) {
            // Each toggle flips the mode, updates the label and the delete button, and then
            // reloads so the adapter redraws with or without selection.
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
            List<VideoBean> tempList = new ArrayList<>();
            // Collects the entries flagged as selected from the list loaded most recently.
            for (VideoBean bean : dataList) {
                if (bean.isSelectd()) {
                    tempList.add(bean);
                }
            }
            if (tempList.size() > 0) {
                // Removes the selected entries and saves the rest under the same per-user key, so
                // the reload that follows reads the shortened list. For example, with 5 stored
                // videos and 2 selected, 3 are saved.
                dataList.removeAll(tempList);
                ZHESharedPreferencesUtils.putBean(this,
                        "download_video_" + CurrentUser.getUserInfo().getUserId(), dataList);
                getlocalVideo(false);
                ToastUtil.show("删除成功!");
                isEdite = false;
                local_video_edite.setText("选择");
                bt_delete.setVisibility(View.GONE);
            } else {
                ToastUtil.show("请选择要删除的视频!");
            }
        }
    }


    private void getlocalVideo(boolean isEdite) {
        // Replaces dataList with a fresh read each time. For a user id of 42 the key is
        // "download_video_42".
        dataList = ZHESharedPreferencesUtils.getVideoListBean(this,
                "download_video_" + CurrentUser.getUserInfo().getUserId());
        downloadVideoAdapter.updateData(dataList, isEdite);
    }
}
