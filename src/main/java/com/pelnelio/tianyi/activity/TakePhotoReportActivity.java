/*
 * Drives a screen where the user picks a capture template, takes photos or a short video, and
 * reports them to the server, or caches the report locally instead. One static Handler is the hub:
 * template loading, template selection, grid refresh, GPS status and upload progress and
 * completion all post numbered messages to it, and the server requests are given the same handler.
 * Uploads run as a chain of UploadTask instances, one photo at a time or thumbnail then video, and
 * each writes the server's returned name into temPicPaths_ before requestServer builds the final
 * report. The selected template, the typed remark and the captured paths live in photoTemplate_,
 * TAKE_PHOTO_TEMPLATE, TAKE_PHOTO_REMARK and picPaths, which onResume and the reset paths keep in
 * step.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.CustomModulesInfo;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.LocationInfo;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.PhotoTemplateList;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.db.DbTools;
import com.pelnelio.tianyi.listener.MyBDLocationListener;
import com.pelnelio.tianyi.listener.MyLocationListener;
import com.pelnelio.tianyi.utils.Base64Utils;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.DateUtil;
import com.pelnelio.tianyi.utils.DialogUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.GpsBaseStationLocationUtil;
import com.pelnelio.tianyi.utils.LocationUtil;
import com.pelnelio.tianyi.utils.LogUtil;
import com.pelnelio.tianyi.utils.Tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照上报
 */
public class TakePhotoReportActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 位置对象
     */
    private LocationInfo locationInfo_ = null;
    /**
     * 标题
     */
    private TextView titleTView_ = null;
    /**
     * “返回”按钮
     */
    private Button backBtn_ = null;
    /**
     * “查询”按钮
     */
    private Button queryBtn_ = null;
    /**
     * “拍照选型”
     */
    private Button templateBtn_ = null;
    /**
     * “拍照选型”的输入框
     */
    private EditText templateEdit_ = null;
    /**
     * 内容输入框
     */
    private EditText contentEdit_ = null;
    /**
     * 定位状态布局
     */
    private LinearLayout locationLayout_;
    /**
     * 定位状态文字
     */
    private TextView locationText_;
    /**
     * 文件名称
     */
    private File mImageFile;
    /**
     * 文件uri
     */
    private Uri mImageUri;
    /**
     * 流程说明的布局
     */
    private LinearLayout liuChengShuoMing_layout = null;
    /**
     * 要求
     */
    private TextView require_layout_tv = null;
    /**
     * 要求的内容
     */
    private TextView require_tv = null;
    /**
     * 要求GPS定位
     */
    private TextView require_gps_tv = null;
    /**
     * 允许批复
     */
    private TextView require_isReply_tv = null;
    /**
     * “拍照/摄像”按钮
     */
    private Button takePhotoBtn_ = null;
    /**
     * “保存/上报”按钮
     */
    private Button reportBtn_ = null;
    /**
     * 保存或上报的标识
     */
    private boolean saveOrReportFlag = true;
    /**
     * 模板列表
     */
    private List<PhotoTemplate> templateList_ = null;
    /**
     * 临时存放图片路径
     */
    public List<String> temPicPaths_ = new ArrayList<String>();
    /**
     * 图片控件
     **/
    private View imageLayout_ = null;
    /**
     * Grid that shows one cell per entry of imageList_; initGridView recomputes its column count
     * and pixel width on every 6012 refresh.
     */
    private GridView gridView_ = null;
    /**
     * Adapter over imageList_; the 6012 branch hands it the rebuilt list and calls
     * notifyDataSetChanged.
     */
    private ImageAdapter imageAdapter_ = null;
    /**
     * Display rows rebuilt from picPaths on each 6012 message; each row is marked as a video
     * thumbnail or a photo according to the current template type.
     */
    private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
    /**
     * Bitmap decoded after a photo capture; only its null check decides whether the new file path
     * is added to picPaths.
     */
    private Bitmap mBitmap = null;
    /**
     * 已上传的张数
     */
    private int currentImgNum_ = 0;
    /**
     * 进度条布局
     */
    private View layout;
    /**
     * progress的dialog
     */
    private AlertDialog cProgress_;
    /**
     * Title line inside the progress layout, rewritten for each photo by message 7013 and set to
     * the video caption by uploadVideo.
     */
    private TextView title_tview_;
    /**
     * Percentage text under the progress bar, updated by messages 9016 and 92321126 and reset to
     * 0% between uploads.
     */
    private TextView progress_tview_;
    /**
     * Bar of the upload dialog; the handler feeds it the arg1 value of progress messages and
     * zeroes it when an upload starts or the chain ends.
     */
    private ProgressBar progressBar_;
    /**
     * Checked and dismissed by saveCacheData once the cache file has been written.
     */
    private AlertDialog _cacheDialog = null;
    /**
     * 定位管理器
     */
    private LocationManager lm = null;
    /**
     * 百度定位工具类
     */
    private MyBDLocationListener baiDuLocationListener = null;
    /**
     * 系统定位工具类
     */
    private MyLocationListener myLocationListener = null;
    /**
     * 消息
     */
    private Message message = null;
    /**
     * 自定义模块对象集
     */
    private List<CustomModulesInfo> customInfos = null;
    /**
     * 自定义名称
     */
    private String title_name = "";
    /**
     * Static so other classes can reach it through getPhotoReportHandler; initData assigns a new
     * instance on each creation and onDestroy sets it back to null, so callers have to expect null
     * once the screen is gone.
     */
    private static Handler handler;
    /**
     * Template currently in force; set by message 7048 or restored in onResume, read by capture,
     * validation, upload and report building, and cleared after a successful report or a cache
     * save.
     */
    private PhotoTemplate photoTemplate_;
    /**
     * Built on the first query click and reused afterwards, so its item listener is created once.
     */
    private AlertDialog queryDialog = null;
    /**
     * Item index 0 opens the per-person list and index 1 the calendar screen in showQueryDialog.
     */
    private String[] queryArray = new String[]{"按人员查询", "按机构查询"};
    /**
     * 上传文件
     */
    private UploadTask task;
    /**
     * 上传的szVideo路径
     */
    private String videoPathUploaded_;

    /**
     * Resolves the screen title before building the UI: when the user's custom module list holds
     * an entry whose module name equals the photograph-upload string, that entry's custom name is
     * shown, otherwise the string itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource string serves both as the lookup key into the custom module list and as the
        // fallback title.
        String photographUpload_ = getString(R.string.take_photo_collect_photograph_upload);
        if (userInfo_ != null) {
            customInfos = userInfo_.getCustomInfos_();
            if (customInfos != null && customInfos.size() > 0) {
                // The loop stops at the first match; for example with modules [A, upload] the
                // first pass sets the fallback title and the second replaces it with upload's
                // custom name and breaks.
                for (int i = 0; i < customInfos.size(); i++) {
                    if (photographUpload_
                            .equals(customInfos.get(i).getModuleName())) {
                        title_name = customInfos.get(i).getCustomName();
                        break;
                    } else {
                        title_name = photographUpload_;
                    }
                }
            } else {
                title_name = photographUpload_;
            }
        } else {
            title_name = photographUpload_;
        }
        // Order matters: initData creates the handler and queues messages whose handling writes to
        // the views bound in initUi.
        initUi();
        initData();
    }

    /**
     * Returns whatever instance the latest initData created, or null after onDestroy has run.
     */
    public static Handler getPhotoReportHandler() {
        return handler;
    }

    /**
     * Inflates the layout, binds the controls, registers this activity as click listener for the
     * buttons and the template box, and pre-inflates the progress layout that customProgressDialog
     * later wraps in a dialog.
     */
    private void initUi() {
        setContentView(R.layout.take_photo_report);
        titleTView_ = (TextView) findViewById(R.id.title_tview);
        titleTView_.setText(title_name);

        liuChengShuoMing_layout = (LinearLayout) findViewById(R.id.liuChengShuoMing_layout);
        require_layout_tv = (TextView) findViewById(R.id.require_layout_tv);
        require_tv = (TextView) findViewById(R.id.require_tv);
        require_gps_tv = (TextView) findViewById(R.id.require_gps_tv);
        require_isReply_tv = (TextView) findViewById(R.id.require_isReply_tv);

        backBtn_ = (Button) findViewById(R.id.left_btn);
        backBtn_.setVisibility(View.VISIBLE);
        backBtn_.setOnClickListener(this);
        locationLayout_ = (LinearLayout) findViewById(R.id.location_layout);
        locationText_ = (TextView) findViewById(R.id.location_text);
        queryBtn_ = (Button) findViewById(R.id.rigth_btn);
        queryBtn_.setBackgroundResource(R.drawable.ic_btn_type);
        queryBtn_.setVisibility(View.VISIBLE);
        queryBtn_.setOnClickListener(this);
        takePhotoBtn_ = (Button) findViewById(R.id.take_photo_btn);
        takePhotoBtn_.setOnClickListener(this);
        reportBtn_ = (Button) findViewById(R.id.report_btn);
        reportBtn_.setOnClickListener(this);
        templateBtn_ = (Button) findViewById(R.id.template_btn);
        templateBtn_.setOnClickListener(this);
        templateEdit_ = (EditText) findViewById(R.id.template_etext);
        templateEdit_.setOnClickListener(this);

        imageLayout_ = findViewById(R.id.image_layout);
        gridView_ = (GridView) findViewById(R.id.gridview);
        imageAdapter_ = new ImageAdapter(TakePhotoReportActivity.this,
                imageList_);
        gridView_.setAdapter(imageAdapter_);
        // Tapping a cell plays the recorded video for a video template, or opens the selection
        // screen with the template and current paths under request code 7005, whose result
        // replaces picPaths.
        gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (photoTemplate_.getType_().equals("摄像")) {// 摄像
                    if (VIDEO_PATH != null) {
                        Tools.playVideo(TakePhotoReportActivity.this,
                                VIDEO_PATH);
                    }
                } else {// 拍照
                    Bundle b = new Bundle();
                    b.putSerializable("template", photoTemplate_);
                    b.putStringArrayList("path", picPaths);
                    jumpToPage(TakePhotoSelectActivity.class, b, true, 7005, false);
                }

            }
        });
        contentEdit_ = (EditText) findViewById(R.id.content_etext);
        // While a finger is down on the remark box the parent views are told not to intercept
        // touches, so drags scroll the text box rather than the surrounding layout; the flag is
        // released on ACTION_UP. Returning false lets the EditText still handle the event itself.
        contentEdit_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.content_etext) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(
                                    false);
                            break;
                    }
                }

                return false;
            }
        });

        // Inflated once here so the same view instance is reused by the single cached upload
        // dialog.
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_dialog,
                (ViewGroup) findViewById(R.id.dialog));
        title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
        progress_tview_ = (TextView) layout.findViewById(R.id.progress);
        progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
    }

    /**
     * Obtains the location manager and both location listeners, starts location on
     * baiDuLocationListener, builds the message handler and queues the template load.
     */
    private void initData() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        myLocationListener = MyLocationListener
                .getLocationListener(getApplicationContext());
        baiDuLocationListener = MyBDLocationListener
                .getBDLocationListener(getApplicationContext());
        if (baiDuLocationListener != null) {
            baiDuLocationListener.startLocation();
        }

        // Central dispatcher for this screen. Messages come from this class, from the upload tasks
        // and from the server requests; each branch keys on msg.what and, for 7000, also on arg1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The arg1 values 0 and 1 line up with the type argument that requestServer
                    // passes along with this handler.
                    case 7000:// 获取模板数据 / 上报结果
                        dismissProgressDialog();
                        switch (msg.arg1) {// 0:加载模板 1:上报结果 2:上报数据
                            case 0:
                                if (msg.obj != null) {
                                    PhotoTemplateList allTem_ = (PhotoTemplateList) msg.obj;
                                    templateList_ = allTem_.getList_();
                                    ResultBean result_ = allTem_.getResult_();
                                    // A ret of 0 accepts the list: the user's template time is
                                    // stored under the key initPhotoTemplate compares, the local
                                    // table is replaced, and a default may be selected. ret -1
                                    // shows the server message, ret 2 the login timeout dialog;
                                    // other values are ignored.
                                    if (result_.getRet_() == 0) {
                                        shareManager_
                                                .putString(
                                                        "PHOTO_TEMPLATE_ITME",
                                                        userInfo_
                                                                .getPhoto_template_time());
                                        DbTools.delPhotoTemplates(TakePhotoReportActivity.this);
                                        DbTools.createPhotoTemplates(TakePhotoReportActivity.this,
                                                templateList_);
                                        defaultTemplateFun();
                                    } else {
                                        if (result_.getRet_() == -1) {
                                            showToastMsg(result_.getRegMag_());
                                        } else if (result_.getRet_() == 2) {
                                            showLoginTimeOutDialog();
                                        }
                                    }
                                }
                                break;
                            case 1:// 上报结果
                                if (msg.obj != null) {
                                    ResultBean result_ = (ResultBean) msg.obj;
                                    // After a successful report the form is reset. 6012 is only
                                    // queued here, so by the time it runs the paths below have
                                    // been deleted and cleared and the grid is hidden.
                                    if (result_.getRet_() == 0) {
                                        showToastMsg(result_.getRegMag_());
                                        TAKE_PHOTO_TEMPLATE = null;
                                        TAKE_PHOTO_REMARK = "";
                                        liuChengShuoMing_layout
                                                .setVisibility(View.GONE);
                                        require_layout_tv
                                                .setVisibility(View.GONE);
                                        require_gps_tv
                                                .setVisibility(View.GONE);
                                        require_isReply_tv
                                                .setVisibility(View.GONE);
                                        contentEdit_
                                                .setText("");
                                        templateEdit_
                                                .setText("");
                                        photoTemplate_ = null;
                                        handler.sendEmptyMessage(6012);
                                        deleteFileByPaths(picPaths);
                                        picPaths.clear();
                                        System.gc();

                                    } else {
                                        if (result_.getRet_() == -1) {
                                            showToastMsg(result_.getRegMag_());
                                        } else if (result_.getRet_() == 2) {
                                            showLoginTimeOutDialog();
                                        }
                                    }
                                }
                                break;
                            // Lets a sender trigger the final report directly with the names
                            // already in temPicPaths_.
                            case 2:
                                requestServer(1, "正在上传数据，请稍等");
                                break;
                        }
                        break;
                    // msg.obj has to be non-null here because its toString becomes the toast text.
                    case 7001:// 同步出错
                        dismissProgressDialog();
                        showToastMsg(msg.obj.toString());
                        break;
                    // Shows the in-progress GPS text. If the listener already holds a location of
                    // type 61 the success message 9008 follows at once; otherwise a fresh location
                    // is requested, re-creating both listeners first when either is missing.
                    case 9005:// 打开GPS
                        locationText_.setText("GPS定位中...");
                        locationLayout_.setVisibility(View.VISIBLE);
                        if (baiDuLocationListener != null
                                && baiDuLocationListener.bdlocation_ != null) {
                            if (baiDuLocationListener.bdlocation_.getLocType() == 61) {// GPS定位结果
                                handler.sendEmptyMessage(9008);
                            }
                        } else {
                            LogUtil.showPrint("执行OPEN_GPS_SERVICE中else");
                            if (baiDuLocationListener != null
                                    && myLocationListener != null) {
                                baiDuLocationListener.updateLocation();
                            } else {
                                myLocationListener = MyLocationListener
                                        .getLocationListener(getApplicationContext());
                                baiDuLocationListener = MyBDLocationListener
                                        .getBDLocationListener(getApplicationContext());
                                if (baiDuLocationListener != null) {
                                    baiDuLocationListener.updateLocation();
                                }
                            }
                        }
                        break;
                    // Only upgrades the text while it still reads the in-progress value. The
                    // satellite count is appended when non-zero, e.g. 7 gives "GPS定位成功(卫星个数:7)".
                    // saveOrReport looks for "GPS定位成功" in this text before a GPS-required upload.
                    case 9008:// 百度GPS定位成功
                        if (locationText_.getText().toString()
                                .equals("GPS定位中...")) {
                            int _count = LocationUtil.getGpsStateCout(lm);
                            if (_count == 0) {
                                locationText_.setText("GPS定位成功");
                            } else {
                                locationText_.setText("GPS定位成功(卫星个数:"
                                        + _count + ")");
                            }
                        }
                        break;
                    // Applies the template at index arg1 of templateList_; the index has to match
                    // the list that filled the chooser, which is why setTemplateData rebuilds
                    // templateList_ itself. Labels, title, content, button caption and
                    // TAKE_PHOTO_TEMPLATE follow the template, a GPS prompt may appear, and
                    // captured paths are dropped because they belong to the previous template.
                    case 7048:// 模板选择
                        PhotoTemplate _bean = templateList_
                                .get(msg.arg1);
                        require_layout_tv.setVisibility(View.VISIBLE);
                        liuChengShuoMing_layout.setVisibility(View.VISIBLE);
                        if (_bean.isGPS_()) { // 是否要求GPS定位
                            require_gps_tv.setText("要求GPS定位");
                            require_gps_tv.setVisibility(View.VISIBLE);
                        } else {
                            require_gps_tv.setVisibility(View.GONE);
                        }

                        if (_bean.isReplay_()) { // 是否允许批复
                            require_isReply_tv.setText("允许批复");
                            require_isReply_tv.setVisibility(View.VISIBLE);
                        } else {
                            require_isReply_tv.setVisibility(View.GONE);
                        }

                        templateEdit_
                                .setText(templateList_.get(
                                        msg.arg1).getTitle_());
                        contentEdit_
                                .setText(templateList_.get(
                                        msg.arg1).getContent_());
                        photoTemplate_ = templateList_
                                .get(msg.arg1);
                        TAKE_PHOTO_TEMPLATE = photoTemplate_;
                        isToShowDialog(photoTemplate_);
                        LogUtil.showPrint("类型:" + photoTemplate_.getType_());
                        if (photoTemplate_ != null
                                && photoTemplate_.getType_().equals("摄像")) { // 摄像
                            takePhotoBtn_.setText("开始摄像");
                            require_tv.setText("摄像时长：" + _bean.getVideo_length_()
                                    + "秒");
                        } else {
                            takePhotoBtn_.setText("开始拍照");
                            require_tv.setText("拍照张数：" + _bean.getPhoto_num_()
                                    + "张");
                        }
                        if (imageList_ != null) {
                            picPaths.clear();
                            handler.sendEmptyMessage(6012);
                        }
                        break;
                    // Rebuilds the display rows from picPaths, shows the image area only when at
                    // least one row exists, then resizes the grid before the adapter is refreshed.
                    case 6012:// 刷新imageview的数据和尺寸
                        imageList_.clear();
                        if (picPaths != null && picPaths.size() > 0) {
                            for (String path : picPaths) {
                                ImageBean image = new ImageBean();
                                if (photoTemplate_.getType_().equals("摄像")) {
                                    image.isVideoOrPic = true;
                                } else {
                                    image.isVideoOrPic = false;
                                }
                                image.pathName = path;
                                image.isSelect = false;
                                imageList_.add(image);
                            }
                        }

                        if (imageList_.size() <= 0) {
                            imageLayout_.setVisibility(View.GONE);
                        } else {
                            imageLayout_.setVisibility(View.VISIBLE);
                        }
                        initGridView();
                        imageAdapter_.setData(imageList_);
                        imageAdapter_.notifyDataSetChanged();

                        break;
                    // Video upload progress, arg1 being the percentage reported by the video
                    // UploadTask.
                    case 92321126:// 视频上传进度
                        progressBar_.setProgress(msg.arg1);
                        progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
                        LogUtil.showPrint(progressBar_.getProgress() + "");
                        break;
                    // Ends early when the dialog is gone, which is how a cancel stops the chain.
                    // currentImgNum_ is the index just uploaded: with 3 paths, indexes 0 and 1
                    // move on to the next file, and index 2 meets 2 >= 3 - 1, so the counter
                    // resets, the dialog closes and the report request starts.
                    case 1234869:// 一张图片上传完成，继续下一张
                        if (progressBar_ == null || cProgress_ == null
                                || !cProgress_.isShowing()) {
                            return;
                        }
                        LogUtil.showPrint("picPaths 的大小"
                                + picPaths.size());
                        if (currentImgNum_ >= picPaths.size() - 1) {
                            currentImgNum_ = 0;
                            progressBar_.setProgress(0);
                            progress_tview_.setText("当前上传进度：0%");
                            cProgress_.dismiss();
                            requestServer(1, "正在上传数据，请稍候");
                        } else {
                            LogUtil.showPrint("第几张："
                                    + currentImgNum_);
                            currentImgNum_++;
                            sendFile();
                        }

                        break;
                    // arg1 is the one-based photo number, so index 0 with three paths shows
                    // "上传第1张照片(共3张)...".
                    case 7013:// 开始上传某张照片
                        LogUtil.showPrint("info:" + msg.arg1);
                        title_tview_.setText("上传第" + msg.arg1 + "张照片(共"
                                + picPaths.size() + "张)...");
                        LogUtil.showPrint("text:"
                                + title_tview_.getText().toString());
                        progressBar_.setProgress(0);
                        progress_tview_.setText("当前上传进度：0%");
                        break;
                    // Same early exit as the photo chain; on completion the thumbnail and video
                    // names are in place and the report request is sent.
                    case 122169:// 视频上传完成
                        if (progressBar_ == null || cProgress_ == null
                                || !cProgress_.isShowing()) {
                            return;
                        }
                        LogUtil.showPrint("picPaths 的大小"
                                + picPaths.size());
                        currentImgNum_ = 0;
                        progressBar_.setProgress(0);
                        progress_tview_.setText("当前上传进度：0%");
                        cProgress_.dismiss();
                        requestServer(1, "正在上传数据，请稍等");
                        break;
                    // Photo progress from the current UploadTask, shown in the same bar as video
                    // progress.
                    case 9016:// 图片上传进度
                        LogUtil.showPrint("更新" + currentImgNum_ + "进度:"
                                + msg.arg1);
                        progressBar_.setProgress(msg.arg1);
                        progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
                        break;
                }
            }
        };

        // Starts the GPS status display at once when the provider is already on; otherwise
        // isToShowDialog may ask the user to enable it once a GPS template is chosen.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // 判断手机是否开启GPS
            handler.sendEmptyMessage(9005);
        }

        // Posted rather than called so it runs after onCreate returns, when the handler that
        // template loading posts 7048 to already exists.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // 从本地读取模板数据
                initPhotoTemplate();
            }
        });

    }

    /**
     * 调用模板初始化加载
     */
    private void initPhotoTemplate() {// 从本地读取模板数据
        // With the capture flow on, the local list is used when the time stored under
        // "PHOTO_TEMPLATE_ITME" equals the user's template time and the table is not empty; a
        // mismatch or an empty table fetches from the server. With the flow off, only the two
        // built-in templates are used and the first is selected.
        String photoTime = shareManager_.getString(
                "PHOTO_TEMPLATE_ITME", "");
        templateList_ = DbTools.findPhotoTemplates(TakePhotoReportActivity.this);
        LogUtil.showPrint("templateList_.size():" + templateList_.size());
        LogUtil.showPrint("photoTime:" + photoTime);
        LogUtil.showPrint("getPhoto_template_time():"
                + userInfo_.getPhoto_template_time());
        if (userInfo_.isOpenTakePhotoFlow()) {// 启用采集流程
            if (photoTime
                    .equals(userInfo_.getPhoto_template_time())
                    && templateList_.size() > 0) {// 版本号一致，不用重新加载
                defaultTemplateFun();
            } else {
                requestServer(0, "正在加载拍摄流程,请稍候");
            }
        } else {// 未启用采集流程
            addDefaultPhotoTemplates();
            updateDefaultTemplate();
        }
    }

    /**
     * 调用默认模板
     */
    private void defaultTemplateFun() {
        // Auto-selects only when there is no real choice: a single template is applied directly,
        // an empty list gets the two built-ins and the photo one is applied, and two or more are
        // left for the user to pick.
        if (templateList_.size() == 1) {
            updateDefaultTemplate();
        } else if (templateList_.size() <= 0) {
            addDefaultPhotoTemplates();
            updateDefaultTemplate();
        }
    }

    /**
     * 调用第一个模板
     */
    private void updateDefaultTemplate() {
        // Sends 7048 with index 0, so it applies whatever template sits first in templateList_;
        // after addDefaultPhotoTemplates that is the photo template.
        message = handler
                .obtainMessage(7048);
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    /**
     * 获取模板标题列表
     */
    private String[] setTemplateData() {
        // Returns titles in the same order as templateList_ so the chooser index can be used
        // directly as the 7048 index. With the flow on the list is re-read from the database; with
        // it off the list is emptied and refilled with the built-ins, giving ["拍照", "摄像"].
        if (userInfo_.isOpenTakePhotoFlow()) {
            templateList_ = DbTools.findPhotoTemplates(TakePhotoReportActivity.this);
        } else {
            if (templateList_ != null) {
                templateList_.clear();
            } else {
                templateList_ = new ArrayList<PhotoTemplate>();
            }
        }

        if (templateList_.size() <= 0) {
            addDefaultPhotoTemplates();// 加载默认
        }
        String[] _templates = new String[templateList_.size()];
        for (int i = 0; i < templateList_.size(); i++) {
            _templates[i] = templateList_.get(i).getTitle_();
        }
        return _templates;
    }

    /**
     * Builds a photo template allowing one picture and a video template of 10 seconds, both
     * without GPS or reply, and inserts each at index 0 unless contains already finds it.
     * Inserting video first and photo second leaves the order photo, video, then any earlier
     * entries.
     */
    private void addDefaultPhotoTemplates() {// 加载默认拍照模版
        PhotoTemplate _pt = new PhotoTemplate();
        _pt.setId_("0");
        _pt.setTitle_("拍照");
        _pt.setContent_("");
        _pt.setType_("拍照");
        _pt.setPhoto_num_(1);
        _pt.setVideo_length_(10);
        _pt.setGPS_(false);
        _pt.setReplay_(false);
        _pt.setZongji_(userInfo_.getZongji());

        PhotoTemplate _pt1 = new PhotoTemplate();
        _pt1.setId_("0");
        _pt1.setTitle_("摄像");
        _pt1.setContent_("");
        _pt1.setType_("摄像");
        _pt1.setPhoto_num_(1);
        _pt1.setVideo_length_(10);
        _pt1.setGPS_(false);
        _pt1.setReplay_(false);
        _pt1.setZongji_(userInfo_.getZongji());

        if (!templateList_.contains(_pt1)) {
            templateList_.add(0, _pt1);
        }

        if (!templateList_.contains(_pt)) {
            templateList_.add(0, _pt);
        }

    }

    /**
     * 更新GridView的控件尺寸
     */
    private void initGridView() {
        // Lays the grid out as one row with a column per image: each column is 150 px wide and 170
        // px tall with 5 px gaps, so 3 images give 3 * 150 + 2 * 5 = 460 px of width.
        int size = imageList_.size();
        gridView_.setNumColumns(size);
        gridView_.setHorizontalSpacing(5);

        int columnWidth = 150; // 图片宽度
        int columnHeight = 170; // 图片高度

        int gridviewWidth = size * (columnWidth) + (size - 1) * 5;
        LogUtil.showLog(TakePhotoSelectActivity.class, gridviewWidth
                + "=====");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, columnHeight);
        gridView_.setLayoutParams(params);

    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // Saves the typed remark first so onResume can put it back after the camera returns, then
        // names a file from the current time under TEMP_PIC_PATH and asks the camera to write the
        // full image there. Request code 9011 reads the file back through PHONTO_NAME, so that
        // name has to stay unchanged while the camera is open.
        TAKE_PHOTO_REMARK = contentEdit_.getText().toString();
        PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
        LogUtil.showLog(TakePhotoReportActivity.class, "Photo filename="
                + PHONTO_NAME);
        mImageFile = new File(EsurfingApplication.TEMP_PIC_PATH, PHONTO_NAME);
        mImageUri = Uri.fromFile(mImageFile);
        LogUtil.showLog(TakePhotoReportActivity.class, "mImageUri="
                + mImageUri.getPath());
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(i, 9011);
    }

    /**
     * 用摄像机摄制视频
     */
    private void openVideoCamera() {
        // Records with the template's length limit in seconds, falling back to 10 when the
        // template gives 0, and a size cap of 1024 * 1024 bytes. Quality 0 selects the low-quality
        // setting. The result arrives under request code 10004.
        TAKE_PHOTO_REMARK = contentEdit_.getText().toString();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        LogUtil.showPrint("拍摄时长：" + photoTemplate_.getVideo_length_());
        if (photoTemplate_.getVideo_length_() != 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
                    photoTemplate_.getVideo_length_());
        } else {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        }
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
        startActivityForResult(intent, 10004);
    }

    /**
     * 拍摄数据有效性验证
     */
    private boolean dataIsValid() {
        // Rejects an empty capture list with a prompt worded for video or photo according to the
        // template; a null template gets the photo wording.
        boolean _isValid = true;
        if (picPaths.size() <= 0) {
            if (photoTemplate_ != null && photoTemplate_.getType_().equals("摄像")) {// 摄像
                showToastMsg("请拍摄");
            } else {// 拍照
                showToastMsg("请拍照");
            }

            _isValid = false;
        }
        return _isValid;
    }

    /**
     * Routes returned activities by request code: 9011 camera photo, 7005 selection screen, 10003
     * GPS settings, 10004 video. Each branch that changes picPaths then posts 6012 so the grid
     * matches the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9011) {// 拍照
            mBitmap = BitmapUtil.getBitmap(TakePhotoReportActivity.this,
                    mImageUri, EsurfingApplication.TEMP_PIC_PATH
                            + PHONTO_NAME, userInfo_.getPhotoResolution());
            LogUtil.showLog(TakePhotoReportActivity.class, System
                    .currentTimeMillis()
                    + "");
            // A template that allows one picture keeps only the newest, so a retake replaces the
            // earlier photo; other templates append.
            if (mBitmap != null) {
                if (photoTemplate_ != null
                        && photoTemplate_.getPhoto_num_() == 1) {
                    picPaths.clear();
                }
                picPaths.add(EsurfingApplication.TEMP_PIC_PATH
                        + PHONTO_NAME);
                handler.sendEmptyMessage(6012);
            }

        } else if (requestCode == 7005) {// 照片过滤
            LogUtil.showLog(getClass(),
                    "requestCode==Constants.READDATAS");
            // The selection screen returns the kept paths under "pictures", which replace the
            // current list entirely.
            if (data != null) {
                ArrayList<String> _picPaths = data
                        .getStringArrayListExtra("pictures");
                picPaths.clear();
                picPaths.addAll(_picPaths);
                handler.sendEmptyMessage(6012);
            }
        } else if (requestCode == 10003) {// 开启GPS
            if (GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
                handler.sendEmptyMessage(9005);
            }
        } else if (requestCode == 10004) {// 摄像
            if (data != null && data.getData() != null) {
                VIDEO_PATH = data.getData().toString();
                Cursor _cursor = managedQuery(data.getData(),
                        new String[]{MediaStore.Video.Media.DATA}, null, null,
                        null);

                if (_cursor == null) {// 无法查询时按文件路径处理
                    if (VIDEO_PATH.startsWith("file://")) {
                        VIDEO_PATH = VIDEO_PATH.substring(7, VIDEO_PATH
                                .length());
                    }
                    try {
                        // Rebuilds the string from its bytes as UTF-8; an unsupported charset is
                        // printed and leaves VIDEO_PATH as it was and VIDEO_TYPE unset.
                        VIDEO_PATH = new String(VIDEO_PATH.getBytes(),
                                "utf-8");
                        VIDEO_TYPE = VIDEO_PATH.substring(VIDEO_PATH
                                .lastIndexOf(".") + 1, VIDEO_PATH.length());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {// 从媒体库读取路径
                    int _columnIndex = _cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    // Reads the data column of the first row only; an empty cursor leaves
                    // VIDEO_PATH as the URI string.
                    if (_cursor.getCount() > 0 && _cursor.moveToFirst()) {
                        VIDEO_PATH = _cursor.getString(_columnIndex);
                        try {
                            VIDEO_PATH = new String(VIDEO_PATH.getBytes(),
                                    "utf-8");
                            VIDEO_TYPE = VIDEO_PATH.substring(VIDEO_PATH
                                    .lastIndexOf(".") + 1, VIDEO_PATH.length());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A 200 x 200 micro thumbnail represents the video in picPaths; if none can be
                // made the capture counts as missing and the user is asked to record again. The
                // returned name is joined to TEMP_PIC_PATH.
                String path = getVideoThumbnail(VIDEO_PATH, 200, 200,
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                if (path == null) {
                    showToastMsg("请拍摄!");
                    return;
                }
                picPaths.clear();
                picPaths.add(EsurfingApplication.TEMP_PIC_PATH
                        + path);
                handler.sendEmptyMessage(6012);
            } else {
                showToastMsg("请拍摄!");
            }
        }
    }

    /**
     * Dispatches clicks by view id. Back clears the template, remark and paths before finishing so
     * the next visit starts empty.
     */
    @Override
    public void onClick(View v) {
        int _vId = v.getId();
        if (_vId == backBtn_.getId()) {
            TAKE_PHOTO_TEMPLATE = null;
            TAKE_PHOTO_REMARK = "";
            picPaths.clear();
            finish();
        } else if (_vId == titleTView_.getId()) {

        } else if (_vId == takePhotoBtn_.getId()) {
            // Capture needs external storage. Below ten paths a camera opens according to the
            // template type; at ten or more the selection screen opens instead so the user can
            // trim the list first.
            if (FileUtils.isSDCardExist()) {
                if (picPaths.size() < 10) {
                    if (photoTemplate_ == null) {
                        showToastMsg(getString(R.string.take_photo_report_photograph_flow));
                    } else if (photoTemplate_.getType_().equals("摄像")) {// 摄像
                        openVideoCamera();

                    } else {// 拍照
                        openCamera();
                    }
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("template", photoTemplate_);
                    jumpToPage(TakePhotoSelectActivity.class, b, true,
                            7005, false);
                }
            } else {
                showToastMsg(R.string.sdcard_not_exist);
            }
        } else if (_vId == queryBtn_.getId()) {
            // When userInfo_.getPaizhaoshexiangtongji() is empty the list opens directly with
            // group "本人"; otherwise the user chooses between person and organisation queries.
            if (!TextUtils.isEmpty(userInfo_.getPaizhaoshexiangtongji())) {
                showQueryDialog();
            } else {
                Bundle _b = new Bundle();
                _b.putString("group", "本人");
                jumpToPage(TakePhotoCollectChatListActivity.class, _b, false);
            }
        } else if (_vId == templateBtn_.getId()) {
            // Both the template button and its text box open the same chooser; setTemplateData
            // refreshes templateList_ first so the chosen index matches.
            showDialog(0, getString(R.string.take_photo_report_photograph_flow),
                    setTemplateData());
        } else if (_vId == templateEdit_.getId()) {
            showDialog(0, getString(R.string.take_photo_report_photograph_flow),
                    setTemplateData());
        } else if (_vId == reportBtn_.getId()) {
            // true makes saveOrReport upload to the server; false would make it write a local
            // cache instead.
            saveOrReportFlag = true;
            saveOrReport();
        }
    }

    /**
     * Built once with setCancelable(false), so it closes only through a choice or the cancel
     * button; later clicks reshow the same dialog.
     */
    private void showQueryDialog() {
        if (queryDialog == null) {
            queryDialog = new AlertDialog.Builder(
                    TakePhotoReportActivity.this)
                    .setTitle("请选择查询方式")
                    .setCancelable(false)
                    .setItems(queryArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (which == 0) {
                                Bundle _b = new Bundle();
                                _b.putString("group", "本人");
                                jumpToPage(TakePhotoCollectChatListActivity.class, _b,
                                        false);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 1);
                                jumpToPage(CalendarListBaseActivity.class,
                                        bundle, false);
                            }
                        }
                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    queryDialog.dismiss();
                                }
                            }).show();
        } else {
            queryDialog.show();
        }
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restores the form from TAKE_PHOTO_TEMPLATE after returning from the camera or another
     * screen. A saved remark wins over the template's default content, so text typed before
     * opening the camera survives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TAKE_PHOTO_TEMPLATE != null) {
            photoTemplate_ = TAKE_PHOTO_TEMPLATE;
            require_layout_tv.setVisibility(View.VISIBLE);
            liuChengShuoMing_layout.setVisibility(View.VISIBLE);

            if (TAKE_PHOTO_TEMPLATE.isGPS_()) { // 是否要求GPS定位
                require_gps_tv.setText("要求GPS定位");
                require_gps_tv.setVisibility(View.VISIBLE);
            } else {
                require_gps_tv.setVisibility(View.GONE);
            }

            if (TAKE_PHOTO_TEMPLATE.isReplay_()) { // 是否允许批复
                require_isReply_tv.setText("允许批复");
                require_isReply_tv.setVisibility(View.VISIBLE);
            } else {
                require_isReply_tv.setVisibility(View.GONE);
            }

            templateEdit_.setText(TAKE_PHOTO_TEMPLATE.getTitle_());
            if (TAKE_PHOTO_REMARK.equals("")) {
                contentEdit_.setText(TAKE_PHOTO_TEMPLATE.getContent_());
            } else {
                contentEdit_.setText(TAKE_PHOTO_REMARK);
            }

            if (photoTemplate_ != null
                    && photoTemplate_.getType_().equals("摄像")) {// 摄像
                takePhotoBtn_.setText("开始摄像");
                require_tv.setText("摄像时长："
                        + TAKE_PHOTO_TEMPLATE.getVideo_length_() + "秒");
            } else {
                takePhotoBtn_.setText("开始拍照");
                require_tv.setText("拍照张数："
                        + TAKE_PHOTO_TEMPLATE.getPhoto_num_() + "张");
            }

        }
    }

    /**
     * Stops a running upload and clears the static handler; the progress callbacks in the upload
     * tasks check for a null handler before posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.isUploading_ = false;
            task.cancel(true);
        }
        handler = null;
    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 横竖屏改变事件
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The back key resets the same state as the back button and finishes; other keys go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 返回键
            TAKE_PHOTO_TEMPLATE = null;
            TAKE_PHOTO_REMARK = "";
            picPaths.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the upload dialog once around the pre-inflated layout. It can be cancelled with the
     * back key but not by touching outside; each upload method installs its own cancel listener on
     * it.
     */
    private void customProgressDialog() {
        if (cProgress_ == null) {
            LogUtil.showPrint("创建新progress：");
            cProgress_ = new AlertDialog.Builder(
                    TakePhotoReportActivity.this).setTitle("")
                    .setView(layout).create();
            cProgress_.setCanceledOnTouchOutside(false);
            cProgress_.setCancelable(true);
        }
    }

    /**
     * 发送数据
     */
    private void sendFile() {
        // A video template uploads the thumbnail at picPaths index 0 followed by VIDEO_PATH;
        // otherwise the photo at currentImgNum_ is uploaded after the dialog title is updated
        // through 7013.
        if (photoTemplate_.getType_().equals("摄像")) {
            uploadVideo(picPaths.get(0), VIDEO_PATH);
        } else {
            message = handler
                    .obtainMessage(7013);
            message.arg1 = currentImgNum_ + 1;
            handler.sendMessage(message);
            LogUtil.showPrint(picPaths.get(currentImgNum_));
            uploadPicture(picPaths.get(currentImgNum_));
        }
    }

    /**
     * 向服务器发送文件
     */
    public void uploadPicture(String fileName) {
        // Uploads one photo. On success the server's name replaces the local path at the same
        // index of temPicPaths_ and 1234869 moves the chain on; on failure the error is shown, the
        // index is reset to 0 and the dialog closes, so a retry starts from the first photo.
        customProgressDialog();
        task = new UploadTask() {

            @Override
            protected void onPostExecute(RequestResult result) {

                super.onPostExecute(result);
                if (result.error == null
                        && !TextUtils.isEmpty(result.response)) {
                    LogUtil.showPrint("upload 图片名: " + result.response);
                    LogUtil.showPrint("picsize:" + temPicPaths_.size()
                            + ",num:" + currentImgNum_);
                    // temPicPaths_ was filled from picPaths in saveOrReport, so currentImgNum_
                    // indexes an existing entry.
                    temPicPaths_.set(currentImgNum_, result.response);
                    handler.sendEmptyMessage(1234869);
                } else {
                    showToastMsg(result.error);
                    currentImgNum_ = 0;
                    if (cProgress_ != null && cProgress_.isShowing()) {
                        cProgress_.dismiss();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                LogUtil.showPrint("上传--进度:" + values[0]);
                if (handler == null)
                    return;
                message = handler
                        .obtainMessage(9016);
                message.arg1 = values[0];
                handler.sendMessage(message);
            }
        };
        LogUtil.showPrint("图片名称:" + fileName);
        task.path_file = fileName;
        // Cancelling stops the task and resets the index; the next completion message then finds
        // the dialog closed and ends the chain.
        cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                task.isUploading_ = false;
                task.cancel(true);
                currentImgNum_ = 0;
            }
        });
        if (!cProgress_.isShowing()) {
            cProgress_.show();
        }
        // The dialog is shown before execute so progress updates have a visible target.
        task.execute();
        LogUtil.showPrint("路径:" + task.path_file);
    }

    /**
     * 向服务器发送文件
     */
    public void uploadVideo(String picName, String fileName) {

        // Uploads a video in two steps: taskPic_ sends the thumbnail picName, and only on its
        // success is task started for the video file. The thumbnail's server name goes to
        // temPicPaths_ index 0 and the video's to videoPathUploaded_, both read later by
        // requestServer.
        customProgressDialog();

        title_tview_.setText("正在上传视频                           ");
        progressBar_.setProgress(0);
        progress_tview_.setText("当前上传进度：0%");
        task = new UploadTask() {

            @Override
            protected void onPostExecute(RequestResult result) {

                super.onPostExecute(result);
                if (result.error == null
                        && !TextUtils.isEmpty(result.response)) {
                    LogUtil.showPrint("upload 视频: " + result.response);
                    videoPathUploaded_ = result.response;
                    handler.sendEmptyMessage(122169);
                } else {
                    showToastMsg(result.error);
                    if (cProgress_ != null && cProgress_.isShowing()) {
                        cProgress_.dismiss();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                LogUtil.showPrint("上传 视频进度:" + values[0]);
                if (handler == null)
                    return;
                message = handler
                        .obtainMessage(92321126);
                message.arg1 = values[0];
                handler.sendMessage(message);
            }
        };
        LogUtil.showPrint("图片名称:" + fileName);
        task.path_file = fileName;
        // Cancelling stops the video task; a later 122169 then finds the dialog closed and sends
        // nothing.
        cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                task.isUploading_ = false;
                task.cancel(true);
            }
        });
        if (!cProgress_.isShowing()) {
            cProgress_.show();
        }
        LogUtil.showPrint("路径:" + task.path_file);

        // 先上传缩略图，成功后再上传视频
        UploadTask taskPic_ = new UploadTask() {
            @Override
            protected void onPostExecute(RequestResult result) {
                super.onPostExecute(result);
                if (result.error == null
                        && !TextUtils.isEmpty(result.response)) {
                    LogUtil.showPrint("upload 图片名: " + result.response);
                    // The video upload starts only once the thumbnail has a server name; a failed
                    // thumbnail shows the error and the video is not sent.
                    temPicPaths_.set(0, result.response);
                    task.execute();
                } else {
                    showToastMsg(result.error);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                LogUtil.showPrint("图片进度:" + values[0]);

            }
        };
        taskPic_.path_file = picName;
        LogUtil.showPrint("taskPic路径:" + taskPic_.path_file);
        taskPic_.execute();
    }

    /**
     * 请求服务器接口 0:获取模板数据 1:上报数据
     */
    private void requestServer(int type, String msg) {
        // Type 0 asks for the template list; any other value builds and sends the report. The
        // photo field is temPicPaths_ joined with "|": ["a", "b"] becomes "|a|b" and then "a|b".
        showProgressDialog(msg);
        if (type != 0) {
            String imgs_ = "";
            String videoUrl_ = "";
            for (String path : temPicPaths_) {
                imgs_ += "|";
                LogUtil.showPrint("图片路径:" + path);
                imgs_ += path;
            }
            if (imgs_.length() > 0) {
                imgs_ = imgs_.substring(1);
            }

            // Only video reports carry the uploaded video name; photo reports send an empty
            // videourl.
            if (photoTemplate_.getType_().equals("摄像")) {
                videoUrl_ = videoPathUploaded_;
            }

            try {
                JSONArray _jsonArray = new JSONArray();
                JSONObject _josnObject = new JSONObject();
                // The location-related keys of this object are sent empty; the location travels
                // separately as the JSON from LocationUtil.getLocationJson.
                _josnObject
                        .put("reporter_phone", userInfo_.getUser_phone());
                _josnObject.put("location", "");
                _josnObject.put("zongji", userInfo_.getZongji());
                _josnObject.put("reporter", userInfo_.getUser_name());
                _josnObject.put("issendorders",
                        photoTemplate_.isSendOrder_() ? "是" : "否");
                _josnObject.put("remark", contentEdit_.getText().toString()
                        .trim());
                _josnObject.put("id", photoTemplate_.getId_());
                _josnObject.put("type", photoTemplate_.getType_());
                _josnObject.put("image", imgs_);
                _josnObject.put("videourl", videoUrl_);
                _josnObject.put("cid", "");
                _josnObject.put("lac", "");
                _josnObject.put("title", photoTemplate_.getTitle_());
                _josnObject.put("pattern", "");
                _josnObject.put("lot", "");
                _josnObject.put("lat", "");
                _josnObject.put("isreply",
                        photoTemplate_.isReplay_() ? "是" : "否");
                _jsonArray.put(_josnObject);
                ServiceRequest.reportPhotoReport(userInfo_.getZongji(),
                        _jsonArray.toString(), LocationUtil.getLocationJson(
                                TakePhotoReportActivity.this, locationInfo_),
                        photoTemplate_.getType_(), type, handler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ServiceRequest.getPhotoTemplate(userInfo_.getZongji(), type,
                    handler);
        }

    }

    // 缓存数据
    private void saveCacheData() {
        // Writes the pending report to a local file instead of uploading. The record holds the
        // report JSON, location JSON, type, time and the local media paths: VIDEO_PATH plus the
        // thumbnail for video, or the comma-joined photo paths otherwise. The form is then reset
        // without deleting the files, since the cache still points at them.
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportJson", getCacheReportJson());
            obj.put("locationJson", LocationUtil.getLocationJson(
                    TakePhotoReportActivity.this, locationInfo_));
            obj.put("type", photoTemplate_.getType_());
            obj.put("time", DateUtil.getNowTime());
            if (photoTemplate_.getType_().equals("摄像")) {
                obj.put("videoPath", VIDEO_PATH);
                obj.put("videoImagePath", picPaths.get(0));
            } else {
                obj.put("imagePath", getImgPaths());
            }
            saveCache(obj.toString());
            if (_cacheDialog != null && _cacheDialog.isShowing()) {
                _cacheDialog.dismiss();
            }
            updateRefresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 保存缓存成功，更新布局
    private void updateRefresh() {
        // Same reset as a successful report but without deleting the captured files; 6012 then
        // finds picPaths empty and hides the grid.
        TAKE_PHOTO_TEMPLATE = null;
        TAKE_PHOTO_REMARK = "";
        liuChengShuoMing_layout.setVisibility(View.GONE);
        require_layout_tv.setVisibility(View.GONE);
        require_gps_tv.setVisibility(View.GONE);
        require_isReply_tv.setVisibility(View.GONE);
        contentEdit_.setText("");
        templateEdit_.setText("");
        picPaths.clear();
        photoTemplate_ = null;
        handler.sendEmptyMessage(6012);
    }

    // 保存数据到本地
    private void saveCache(String cache) {
        // Stores the JSON Base64-encoded in a file named by the current time in milliseconds with
        // a ".dat" suffix under CACHE_ATTACH_PATH. Any exception shows the failure toast.
        try {
            String filePath = EsurfingApplication.CACHE_ATTACH_PATH + System.currentTimeMillis() + ".dat";
            String cc = Base64Utils.encode(cache.getBytes());
            saveFile(filePath, cc);
            showToastMsg("缓存成功");
        } catch (Exception e) {
            e.printStackTrace();
            showToastMsg("缓存失败");
        }

    }

    // 保存文件
    private void saveFile(String path, String fileStr) {
        // Creates the file if needed and writes the whole string, replacing earlier contents; the
        // writer is closed in finally. IO errors are printed and not passed to the caller.
        File file = new File(path);
        // 创建字符输出流对象
        FileWriter out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileWriter(file);
            out.write(fileStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 图片路径
    private String getImgPaths() {
        // Joins picPaths with commas: ["a", "b"] gives ",a,b" and then "a,b"; an empty list gives
        // "".
        String imgs_ = "";
        for (String path : picPaths) {
            imgs_ += ",";
            imgs_ += path;
        }
        if (imgs_.startsWith(",")) {
            imgs_ = imgs_.substring(1);
        }
        return imgs_;
    }

    // 缓存数据
    private String getCacheReportJson() throws JSONException {
        // Builds the same report object as requestServer, except that images are the local
        // comma-joined paths rather than server names joined with "|". For video it takes
        // videoPathUploaded_ as it currently stands.
        String videoUrl_ = "";
        String imgs_ = getImgPaths();

        if (photoTemplate_.getType_().equals("摄像")) {
            videoUrl_ = videoPathUploaded_;
        }
        JSONArray _jsonArray = new JSONArray();
        JSONObject _josnObject = new JSONObject();
        _josnObject.put("reporter_phone", userInfo_.getUser_phone());
        _josnObject.put("location", "");
        _josnObject.put("zongji", userInfo_.getZongji());
        _josnObject.put("reporter", userInfo_.getUser_name());
        _josnObject.put("issendorders", photoTemplate_.isSendOrder_() ? "是"
                : "否");
        _josnObject.put("remark", contentEdit_.getText().toString().trim());
        _josnObject.put("id", photoTemplate_.getId_());
        _josnObject.put("type", photoTemplate_.getType_());
        _josnObject.put("image", imgs_);
        _josnObject.put("videourl", videoUrl_);
        _josnObject.put("cid", "");
        _josnObject.put("lac", "");
        _josnObject.put("title", photoTemplate_.getTitle_());
        _josnObject.put("pattern", "");
        _josnObject.put("lot", "");
        _josnObject.put("lat", "");
        _josnObject.put("isreply", photoTemplate_.isReplay_() ? "是" : "否");
        _jsonArray.put(_josnObject);
        return _jsonArray.toString();
    }

    /**
     * Shows a list chooser whose selection posts 7048 with the chosen index; cancel only closes
     * the dialog.
     */
    private void showDialog(int type, String title, String[] items) {
        new AlertDialog.Builder(TakePhotoReportActivity.this)
                .setTitle(title)
                .setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        message = handler
                                .obtainMessage(7048);
                        message.arg1 = which;
                        handler.sendMessage(message);
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    // 获得视频的缩略图
    private String getVideoThumbnail(String videoPath, int width,
                                     int height, int kind) {
        // Creates a frame thumbnail from the video file, scales it to width by height while
        // recycling the original bitmap, and saves it through BitmapUtil; returns null when
        // createVideoThumbnail yields nothing.
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        bitmap.describeContents();
        String path = BitmapUtil.saveImgFromBitmap(bitmap);
        return path;
    }

    /**
     * 弹出开启GPS对话框
     *
     * @param bean
     */
    private void isToShowDialog(PhotoTemplate bean) {
        // For a template that requires GPS, asks the user to enable it when the provider is off;
        // the settings screen returns under 10003, where onActivityResult re-checks and starts the
        // status display.
        if (bean != null && bean.isGPS_()) { // 是否要求GPS定位
            if (!GpsBaseStationLocationUtil.isGPSAvalible(lm)) {
                DialogUtil
                        .showOpenGPSAlertDialog(
                                "需要GPS定位成功后才能上传,当前手机GPS已关闭，请打开GPS获取位置信息!",
                                TakePhotoReportActivity.this, 10003);
            }
        }
    }

    /**
     * 删除数据
     *
     * @param paths
     */
    public static void deleteFileByPaths(List<String> paths) {
        // Deletes each listed file that exists and skips missing ones; the list itself is left
        // unchanged.
        for (String p : paths) {
            File f = new File(p);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 保存或上报
     */
    private void saveOrReport() {
        // Validates and then starts either the upload or the local cache. Location is read first
        // so both outcomes use the same value. An empty capture list asks for the template's
        // action, using the type text, e.g. "请拍照".
        locationInfo_ = LocationUtil.getLocationInfo(myLocationListener,
                baiDuLocationListener, TakePhotoReportActivity.this, lm, userInfo_);
        if (picPaths.size() <= 0) {
            if (photoTemplate_ == null) {
                showToastMsg(getString(R.string.take_photo_report_photograph_flow));
            } else {
                showToastMsg("请" + photoTemplate_.getType_());
            }
        } else {
            if (photoTemplate_.isGPS_()) {
                String _str = locationText_.getText().toString();
                // The fix counts only when locationInfo_ exists, the status text contains
                // "GPS定位成功" from message 9008, and getMoshi is "20" or "21". Otherwise the text is
                // set back to the in-progress value and the upload is refused.
                if (locationInfo_ != null && _str.contains("GPS定位成功")
                        && (locationInfo_.getMoshi().equals("20") || locationInfo_.getMoshi().equals("21"))) {
                    if (dataIsValid()) {
                        // The count must not exceed the template's photo number, e.g. four photos
                        // against a limit of three are refused. temPicPaths_ is refilled here from
                        // picPaths so the upload chain can overwrite each entry with the server's
                        // name.
                        if (picPaths.size() <= photoTemplate_.getPhoto_num_()) {
                            temPicPaths_.clear();
                            temPicPaths_.addAll(picPaths);
                            if (saveOrReportFlag) {
                                sendFile();
                            } else {
                                saveCacheData();
                            }

                        } else {
                            showToastMsg("最多只能上传"
                                    + photoTemplate_.getPhoto_num_() + "张照片");
                        }

                    }
                } else {
                    locationText_.setText("GPS定位中...");
                    showToastMsg("需要GPS定位成功后才能上传");
                }

            } else {
                // Templates without the GPS requirement proceed only when Tools.mockIsOpen returns
                // false; when it is true nothing further happens.
                if (!Tools.mockIsOpen(TakePhotoReportActivity.this)) {
                    // 数据有效性验证
                    if (dataIsValid()) {
                        if (!photoTemplate_.getType_().equals("摄像")) {// 拍照
                            if (picPaths.size() <= photoTemplate_.getPhoto_num_()) {
                                temPicPaths_.clear();
                                temPicPaths_.addAll(picPaths);
                                if (saveOrReportFlag) {
                                    sendFile();
                                } else {
                                    saveCacheData();
                                }
                            } else {
                                showToastMsg("最多只能上传"
                                        + photoTemplate_.getPhoto_num_() + "张照片");
                            }
                        } else {// 摄像
                            // Video skips the count check because picPaths holds the single
                            // thumbnail.
                            temPicPaths_.clear();
                            temPicPaths_.addAll(picPaths);
                            if (saveOrReportFlag) {
                                sendFile();
                            } else {
                                saveCacheData();
                            }
                        }
                    }
                }
            }
        }
    }
}
