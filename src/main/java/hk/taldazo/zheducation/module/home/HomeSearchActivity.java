/*
 * Provides video search driven by typed text, a tapped hot-keyword label or a spoken query.
 * Pressing the voice button checks permissions and records to an m4a file. Lifting it stops the
 * recorder, and speechAsr uploads the file so the recognised text can be fed into searchByKeyword.
 * The fields searchKey and currentPage hold the running query and page, so refresh starts again at
 * page 1 and load-more appends the next page. A non-empty result hides the labels and the voice
 * panel; cancel or back restores them.
 */
package hk.taldazo.zheducation.module.home;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.donkingliang.labels.LabelsView;
import com.tencent.liteav.demo.beauty.VideoDeviceUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.home.adapter.VideoSearchAdapter;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.net.api.MessageApiService;
import hk.taldazo.zheducation.net.api.UploadApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.common.SpeechAsrResult;
import hk.taldazo.zheducation.net.dot.video.KeywordBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeSearchActivity extends BaseAppCompatActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recyclerView;
    VideoSearchAdapter videoSearchAdapter;
    EditText etSearchKey;
    View rlVoiceSearch;
    TextView tv_recommend;
    ImageButton iBtnVoice;
    TextView tvVoiceMsg;
    String fileName;
    String filePath;
    MediaRecorder mMediaRecorder;
    LabelsView labelsView;
    /**
     * Sent with every page request, so each page holds at most this many videos.
     */
    final int PAGE_SIZE = 20;
    /**
     * Page number of the latest request, starting at 1. Every new query resets it to 1 before
     * searching, because the success handler replaces the list only for page 1 and appends for any
     * other page.
     */
    private int currentPage = 1;
    /**
     * Null until the first successful search. Page 1 takes the server's list and later pages are
     * appended to it. Cancel and back set it to null to empty the adapter.
     */
    List<VideoBean> dataList;
    /**
     * The query that refresh and load-more repeat; it is set by typing, a label tap or speech
     * recognition.
     */
    String searchKey;
    /**
     * Subfolder of the app's external files directory that holds the recording.
     */
    String VOICE_FOLDER = "voice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        etSearchKey = findViewById(R.id.et_search_key);
        tv_recommend = findViewById(R.id.tv_recommend);
        iBtnVoice = findViewById(R.id.tv_voice_icon);
        rlVoiceSearch = findViewById(R.id.rl_voice_search);
        tvVoiceMsg=findViewById(R.id.tv_voice_msg);

        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView= findViewById(R.id.swipe_target);
        findViewById(R.id.tv_cancel_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only taps on the cover view open the player with that item; taps on any other view in
        // the row are ignored.
        videoSearchAdapter = new VideoSearchAdapter(this, dataList, new OnClickCallBack() {
            @Override
            public void OnClickCall(View view, Object o) {
                VideoBean item = (VideoBean) o;
                if (view.getId() == R.id.iv_cover) {
                    VideosPlayActivity.jump(HomeSearchActivity.this, item);
                }
            }
        });
        recyclerView.setAdapter(videoSearchAdapter);

        labelsView=findViewById(R.id.labels);
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // A label tap starts a fresh query: page 1, the label text shown in the box and
                // stored as searchKey.
                currentPage = 1;
                etSearchKey.setText(label.getText());
                searchKey = label.getText().toString();
                searchByKeyword(label.getText().toString(), currentPage);
            }
        });
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Blank text only shows a toast; no request is made and the keyboard stays
                    // open.
                    if (!StringUtil.isEmpty(etSearchKey.getText().toString())) {
                        searchKey = etSearchKey.getText().toString();
                        currentPage = 1;
                        searchByKeyword(searchKey, currentPage);
                        //隐藏软件盘
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            View view = getCurrentFocus();
                            if (view != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    } else {
                        ToastUtil.show("内容不能为空!");
                    }
                }
                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
            }
        });
        // Hot keywords are fetched once, when the screen is created.
        getLableList();

        iBtnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts the permission check and, if granted, recording; lift stops the
                // recorder and uploads the file. Returning false leaves the event to the button's
                // own handling.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        initPermission();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                }


                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clears the box, restores the heading, labels and voice panel, and empties the list,
        // which is the same state as the first back press.
        if (v.getId() == R.id.tv_cancel_search) {
            etSearchKey.setText("");
            tv_recommend.setText("推荐");
            labelsView.setVisibility(View.VISIBLE);
            dataList=null;
            rlVoiceSearch.setVisibility(View.VISIBLE);
            videoSearchAdapter.updateData(dataList);
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page of the same query. If there is no searchKey, searchByKeyword only
        // stops the spinner.
        currentPage++;
        searchByKeyword(searchKey, currentPage);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the current query from page 1, replacing the list.
        currentPage = 1;
        searchByKeyword(searchKey, currentPage);
    }

    @Override
    public void onBackPressed() {
        // Hidden labels mean results are showing, since searchByKeyword hides them on a non-empty
        // result. The first back press returns to the label view and the next one leaves.
        if(labelsView.getVisibility()==View.GONE) {
            etSearchKey.setText("");
            tv_recommend.setText("推荐");
            labelsView.setVisibility(View.VISIBLE);
            rlVoiceSearch.setVisibility(View.VISIBLE);
            dataList = null;
            videoSearchAdapter.updateData(dataList);
        }else{
            super.onBackPressed();
        }
    }


    /**
     * Asks for the microphone and storage groups. On denial it stops any recording and requests
     * again while the system would still ask the user; after a permanent denial the next press
     * asks.
     */
    private void initPermission() {
        PermissionUtils.permission("android.permission-group.MICROPHONE", "android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startRecord();
            }

            @Override
            public void onDenied() {
                stopRecord();
                if (ActivityCompat.shouldShowRequestPermissionRationale(HomeSearchActivity.this, Manifest.permission.RECORD_AUDIO)
                        || ActivityCompat.shouldShowRequestPermissionRationale(HomeSearchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initPermission();
                }
            }
        }).request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops any recording left running. If a recorder exists, stopRecord also uploads what was
        // captured; otherwise only the hint is reset.
        stopRecord();
    }

    public void startRecord() {
        try {
            // An existing recorder is reused, but the source, format and encoder are set again on
            // every start.
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }

            /* 设置音频源：麦克风 */
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            /* 设置输出格式 */
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            /* 设置声音的编码格式 */
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The file name is fixed, so each recording overwrites the previous one.
            fileName="voice_search.m4a";
            File file = VideoDeviceUtil.getExternalFilesDir(this, VOICE_FOLDER);
            // Without a usable external directory, nothing is recorded, and the unstarted recorder
            // is let go so that lifting the finger neither stops nor uploads anything.
            if (file == null || file.getName().startsWith("null")) {
                mMediaRecorder.release();
                mMediaRecorder = null;
                return;
            }
            if (!file.exists()) {
                file.mkdirs();
            }

            // Kept in a field so stopRecord and speechAsr work on the same file.
            filePath = file.getPath() + File.separator + fileName;
            /* 设置输出文件的路径 */

            mMediaRecorder.setOutputFile(filePath);

            /* 准备、开始 */

            mMediaRecorder.prepare();
            // The hint changes only after start succeeds.
            mMediaRecorder.start();
            tvVoiceMsg.setText("请开始说话..");

        } catch (IllegalStateException e) {
            // On this path the recorder was never started, so stop() throws inside stopRecord. Its
            // failure branch then resets and releases the recorder, deletes the file and uploads
            // nothing.
            stopRecord();
            Log.i("failed!", e.getMessage());
        } catch (IOException e) {
            stopRecord();
            Log.i("failed!", e.getMessage());
        }
    }

    /**
     * Resets the hint. If a recorder exists, it releases it and uploads filePath for recognition,
     * unless stopping failed and the file was deleted; otherwise only the hint changes.
     */
    public void stopRecord() {
        tvVoiceMsg.setText("点击语音搜索内容");
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
                mMediaRecorder.release();

            } catch (RuntimeException stopException) {
                // stop 失败时先 reset 再 release，并删除录音文件
                mMediaRecorder.reset();
                mMediaRecorder.release();

                File file = new File(filePath);

                if (file.exists()) {
                    file.delete();
                }
                // Returning here skips the upload; the finally block still clears the field.
                return;

            } finally {
                // Runs on both paths, so the next press builds a new recorder instead of touching
                // a released one.
                mMediaRecorder = null;
            }
            // Reached only after a clean stop, so only a finished file is uploaded.
            speechAsr(filePath);
        }
    }

    private void searchByKeyword(String keyword, Integer pageNo) {
        // With no query, no request is made. Refresh or load-more before any search only stops the
        // spinners.
        if (StringUtil.isEmpty(keyword)) {
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        // Hides the no-result view before each request; the success handler shows it again if the
        // list is empty.
        findViewById(R.id.no_serch_result).setVisibility(View.GONE);
        RetrofitFactoryUtill.getInstance(VideoApiService.class).searchByKeyword(keyword, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<VideoBean>>(HomeSearchActivity.this) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> videos) {
                        // Page 1 replaces the list with the server's list, and other pages append.
                        // For example, after page 1 with 20 items, page 2 with 20 more gives 40 in
                        // the adapter.
                        if (pageNo == 1) {
                            dataList = videos;
                        } else {
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            dataList.addAll(videos);
                        }

                        videoSearchAdapter.updateData(dataList);
                        // An empty result shows the no-result view and leaves the labels visible.
                        // A non-empty one hides the labels and the voice panel, which is what
                        // onBackPressed checks.
                        if(dataList==null||dataList.size()==0) {
                            findViewById(R.id.no_serch_result).setVisibility(View.VISIBLE);

                        }else {
                            tv_recommend.setText("希望下面信息对你有帮助！");
                            labelsView.setVisibility(View.GONE);
                            rlVoiceSearch.setVisibility(View.GONE);
                        }
                        // Both the success and error handlers stop both spinners, whichever one
                        // started the request.
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtil.show(msg);
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }

    private void getLableList() {
        RetrofitFactoryUtill.getInstance(VideoApiService.class).hotKeyword()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<KeywordBean>>(this) {
                    @Override
                    protected void onHandleSuccess(List<KeywordBean> list) {
                        // Keyword beans are reduced to their text, in server order, for the label
                        // view.
                        ArrayList<String> lableList = new ArrayList<>();
                        for (KeywordBean keywordBean : list) {
                            lableList.add(keywordBean.getKeyword());
                        }
                        labelsView.setLabels(lableList);
                    }
                });
    }

    /**
     * Sends the id to the message service; the reply is not used.
     */
    private void readMessage(String id) {
        RetrofitFactoryUtill.getInstance(MessageApiService.class).readMessage(id)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String result) {

                    }
                });
    }

    private void speechAsr(String filePath) {
        // The progress dialog is dismissed in each of the three callbacks below.
        commonDialog.showProgressDialog("处理正语音..");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePath);
        // The whole recording goes as one form part named "file", with the file's own name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        List<MultipartBody.Part> parts = builder.build().parts();

        RetrofitFactoryUtill.getInstance(UploadApiService.class).speechAsr(parts)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<SpeechAsrResult>(this) {
                    @Override
                    protected void onHandleSuccess(SpeechAsrResult result) {
                        commonDialog.dismissProgressDialog();
                        // The recognised text is shown in the box and searched from page 1. If the
                        // text is empty, searchByKeyword returns early.
                        etSearchKey.setText(result.getText());
                        currentPage = 1;
                        searchKey = result.getText();
                        searchByKeyword(result.getText(), currentPage);
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        commonDialog.dismissProgressDialog();
                    }
                    @Override
                    public void onError(Throwable t) {
                        commonDialog.dismissProgressDialog();
                    }
                });
    }
}
