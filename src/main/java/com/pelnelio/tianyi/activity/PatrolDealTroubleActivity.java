/*
 * Screen for reporting how a patrol hazard point was handled: the user types a remark, may take up
 * to three photos and pick a receiver, and the outcome is posted with
 * ServiceRequest.addPollingFlow. One static Handler drives the flow. Camera and picker results
 * refresh the photo grid through message 6012, and the report button uploads photos one at a time
 * with UploadTask. Each successful upload posts 1234869, which either starts the next upload or
 * calls requestServer, and the server reply comes back as 7000 or 7001. currentImgNum_ and
 * temPicPaths_ hold the upload state, read and reset by the handler, the task callbacks and the
 * dialog's cancel listener.
 */
package com.pelnelio.tianyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnelio.tianyi.EsurfingApplication;
import com.pelnelio.tianyi.R;
import com.pelnelio.tianyi.adapter.ImageAdapter;
import com.pelnelio.tianyi.api.ServiceRequest;
import com.pelnelio.tianyi.asynctask.RequestResult;
import com.pelnelio.tianyi.asynctask.UploadTask;
import com.pelnelio.tianyi.bean.ContactInfo;
import com.pelnelio.tianyi.bean.ImageBean;
import com.pelnelio.tianyi.bean.PatrolNormalPoint;
import com.pelnelio.tianyi.bean.PhotoTemplate;
import com.pelnelio.tianyi.bean.ResultBean;
import com.pelnelio.tianyi.utils.BitmapUtil;
import com.pelnelio.tianyi.utils.FileUtils;
import com.pelnelio.tianyi.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatrolDealTroubleActivity extends BaseActivity implements View.OnClickListener {

    private Button back_btn;
    private TextView title_tv;
    private GridView gridView_;
    private TextView point_item_tv,trouble_receiver_tv;
    /**
     * layout is the inflated progress view (title, percentage text, bar) that customProgressDialog
     * later wraps in cProgress_.
     */
    private View receiver_layout,layout;
    private Button report_btn;
    private Button take_photo_btn;
    private RadioGroup radio_group;
    private ImageAdapter imageAdapter_;
    private RadioButton fail_rb;
    private CheckBox org_reply_rb;
    /**
     * Container around the photo grid; hidden while no photo is listed.
     */
    private View imageLayout_ = null;
    private TextView title_tview_; //标题视图
    private TextView progress_tview_; //进度视图
    private ProgressBar progressBar_; //进度条视图
    /**
     * Created lazily by customProgressDialog and reused for every upload of one report, so the
     * title, bar and percentage views in layout keep pointing at the shown dialog.
     */
    private AlertDialog cProgress_;
    private PhotoTemplate photoTemplate_;
    private EditText content_et;
    /**
     * Grid model rebuilt from the inherited picPaths on every 6012 message; it is never edited
     * directly.
     */
    private List<ImageBean> imageList_ = new ArrayList<ImageBean>();
    /**
     * Receiver chosen on the contact screen, delivered through message 7232638; stays null until
     * then.
     */
    private ContactInfo selContact_ = null;
    /**
     * Zero-based index into picPaths of the photo currently uploading. It is reset to 0 after the
     * last upload, after a failed upload and when the dialog is cancelled, so the next report
     * always starts from the first photo.
     */
    private int currentImgNum_ = 0;
    private UploadTask task;
    private Uri mImageUri;
    private File mImageFile;
    /**
     * Reused for each 7013 and 9016 message; a fresh instance is obtained from the handler every
     * time.
     */
    private Message message = null;
    /**
     * Starts as a copy of the local photo paths; each entry is replaced by the server's response
     * for that photo before requestServer joins them.
     */
    public List<String> temPicPaths_ = new ArrayList<String>();
    private PatrolNormalPoint patrolPointBean_ = null;
    /**
     * Static so other screens can post to this activity, for example a selected contact; it is
     * null before onCreate and again after onDestroy.
     */
    public static Handler handler = null;

    /**
     * Returns the live handler, or null when no instance has been created or the last one was
     * destroyed.
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUi, which reads patrolPointBean_ to fill the point name.
        receiveBundle();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Rebuilds the grid from picPaths after the camera or the picker changed it,
                    // resizing the grid so every photo fits in one row.
                    case 6012:
                        imageList_.clear();
                        for (String path : picPaths) {
                            ImageBean imgBean = new ImageBean();
                            imgBean.isVideoOrPic = false;
                            imgBean.pathName = path;
                            imgBean.isSelect = false;
                            imageList_.add(imgBean);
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
                    case 7000:
                        dismissProgressDialog();
                        // arg1 of 1 means obj carries a ResultBean; any other non-zero value is
                        // ignored here.
                        if (msg.arg1 != 0) {
                            if (msg.arg1 == 1) {
                                ResultBean rstBean_ = (ResultBean) msg.obj;
                                // ret 0 is success: return to PatrolUnnormalActivity, clearing the
                                // screens above it so the back stack does not lead here again. ret
                                // 2 means the login expired, -1 shows the server's own message,
                                // and anything else shows a generic failure.
                                if (rstBean_.getRet_() == 0) {
                                    showToastMsg(rstBean_.getRegMag_());
                                    Intent intent = new Intent();
                                    intent.setClass(PatrolDealTroubleActivity.this, PatrolUnnormalActivity.class);
                                    // 清除Activity顶部的所有Activty
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else if (rstBean_.getRet_() == 2) {
                                    showLoginTimeOutDialog();
                                } else if (rstBean_.getRet_() == -1) {
                                    showToastMsg(rstBean_.getRegMag_());
                                } else {
                                    showToastMsg("上报失败");
                                }
                            }
                        }
                        break;
                    case 7001:
                        dismissProgressDialog();
                        if (msg.obj != null) {
                            showToastMsg(msg.obj.toString());
                        }
                        break;
                    // A contact was picked; its name fills the receiver field, which the report
                    // checks for being non-empty.
                    case 7232638:
                        selContact_ = (ContactInfo) msg.obj;
                        if(selContact_ != null) {
                            trouble_receiver_tv.setText(selContact_.getXingming());
                        }
                        break;
                    // Start of one upload; arg1 is one-based. With three photos, the second upload
                    // shows "上传第2张照片(共3张)" and resets the bar to 0%.
                    case 7013:
                        LogUtil.showPrint("info:" + msg.arg1);
                        title_tview_.setText("上传第" + msg.arg1 + "张照片(共" + picPaths.size() + "张)...");
                        LogUtil.showPrint("text:" + title_tview_.getText().toString());
                        progressBar_.setProgress(0);
                        progress_tview_.setText("当前上传进度：" + 0 + "%");
                        break;
                    case 9016:
                        LogUtil.showPrint("更新" + currentImgNum_ + "进度:" + msg.arg1);
                        progressBar_.setProgress(msg.arg1);
                        progress_tview_.setText("当前上传进度：" + msg.arg1 + "%");
                        break;
                    // One photo finished. Nothing happens unless the dialog is still showing, so
                    // cancelling it stops the chain. Example with 3 photos: after index 0 and
                    // index 1 the index is bumped and sendFile runs again; after index 2, 2 >= 3 -
                    // 1, so the state is reset and requestServer posts the report. With a single
                    // photo, 0 >= 0 finishes at once.
                    case 1234869:
                        if (progressBar_ != null && cProgress_ != null && cProgress_.isShowing()) {
                            LogUtil.showPrint("picPaths 的大小" + picPaths.size());
                            if (currentImgNum_ >= picPaths.size() - 1) {
                                //上传图片完毕,初始化进度为0
                                currentImgNum_ = 0;
                                progressBar_.setProgress(0);
                                progress_tview_.setText("当前上传进度：" + 0 + "%");
                                cProgress_.dismiss();
                                //发送服务器请求
                                requestServer();
                            } else {
                                LogUtil.showPrint("第几张：" + currentImgNum_);
                                currentImgNum_++;
                                sendFile();
                            }
                        }
                        break;
                }
            }
        };
        initUi();
    }

    private void receiveBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The point being handled; later used for its name and for its id in every
            // addPollingFlow call.
            patrolPointBean_ = (PatrolNormalPoint) bundle.getSerializable("bean");
        }
    }

    private void initUi() {
        setContentView(R.layout.activity_deal_trouble);
        title_tv = (TextView) findViewById(R.id.title_tview);
        title_tv.setText("隐患处理");
        back_btn = (Button) findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        point_item_tv = (TextView) findViewById(R.id.point_item_tv);
        receiver_layout = findViewById(R.id.receiver_layout);
        trouble_receiver_tv = (TextView) findViewById(R.id.trouble_receiver_tv);
        trouble_receiver_tv.setOnClickListener(this);

        content_et = (EditText) findViewById(R.id.content_et);
        // While the finger is on the remark box, the parent may not take the gesture, so the box
        // can scroll its own text. The claim is released on ACTION_UP, and returning false still
        // lets the EditText handle the touch.
        content_et.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.content_et) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        take_photo_btn = (Button) findViewById(R.id.take_photo_btn);
        take_photo_btn.setOnClickListener(this);
        report_btn = (Button) findViewById(R.id.report_btn);
        report_btn.setOnClickListener(this);
        imageLayout_ = findViewById(R.id.image_layout);
        gridView_ = (GridView) findViewById(R.id.gridview);
        imageAdapter_ = new ImageAdapter(this, imageList_);
        gridView_.setAdapter(imageAdapter_);
        // Tapping any photo opens the selection screen for request 7005 with a template of at most
        // 3 GPS-tagged photos, which matches the report's three-photo limit.
        gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                photoTemplate_ = new PhotoTemplate();
                photoTemplate_.setGPS_(true);
                photoTemplate_.setType_("拍照");
                photoTemplate_.setPhoto_num_(3);
                b.putSerializable("template", photoTemplate_);
                jumpToPage(TakePhotoSelectActivity.class, b, true, 7005, false);
            }
        });

        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        fail_rb = (RadioButton) findViewById(R.id.fail_rb);
        org_reply_rb = (CheckBox) findViewById(R.id.org_reply_rb);
        // Verify mode applies when the current patrol point belongs to this user's phone and its
        // state is already handled or already checked. The verify result radios appear, while the
        // receiver row and camera button are hidden; the report button tests the hidden camera
        // button to choose the direct path.
        if (userInfo_.getCurPatrolNormalPoint() != null && userInfo_.getCurPatrolNormalPoint().getPhone().equals(userInfo_.getUser_phone())
                && (userInfo_.getCurPatrolNormalPoint().getState().equals("已处理")
                || userInfo_.getCurPatrolNormalPoint().getState().equals("核查已解决")
                || userInfo_.getCurPatrolNormalPoint().getState().equals("核查未解决"))) {
            radio_group.setVisibility(View.VISIBLE);
            receiver_layout.setVisibility(View.GONE);
            take_photo_btn.setVisibility(View.GONE);
        }
        if (patrolPointBean_ != null) {
            point_item_tv.setText(patrolPointBean_.getPoint_name());
        }
        // Inflated once here so the handler can update the progress views before and while the
        // dialog is shown.
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_dialog,
                (ViewGroup) findViewById(R.id.dialog));
        title_tview_ = (TextView) layout.findViewById(R.id.title_tview);
        progress_tview_ = (TextView) layout.findViewById((R.id.progress));
        progressBar_ = (ProgressBar) layout.findViewById(R.id.progreesbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.take_photo_btn:
                // The camera writes to external storage, so without an SD card only a toast is
                // shown.
                if (FileUtils.isSDCardExist())
                    openCamera();
                else
                    showToastMsg(R.string.sdcard_not_exist);
                break;
            case R.id.report_btn:
                if (TextUtils.isEmpty(content_et.getText().toString())) {
                    showToastMsg("请先输入备注信息");
                    return;
                }

                // Verify mode sends the remark and the verify outcome directly, with no photos and
                // no receiver.
                if (take_photo_btn.getVisibility() == View.GONE) {
                    showProgressDialog("正在上报数据，请稍候");
                    if (fail_rb.isChecked()) {//核查未解决
                        ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                                patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(),
                                "", "", content_et.getText().toString(), "", "核查未解决");
                    } else {
                        ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                                patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(),
                                "", "", content_et.getText().toString(), "", "核查已解决");
                    }
                } else {
                    // Normal mode needs 1 to 3 photos, and a receiver unless getFlag is true. The
                    // local paths are copied into temPicPaths_, and uploading starts at
                    // currentImgNum_, which is 0 when idle.
                    if (picPaths.size() <= 0) {
                        showToastMsg("请您先拍照");
                        return;
                    } else if (picPaths.size() > 3) {
                        showToastMsg("最多只能上传3张照片");
                        return;
                    }
                    if (TextUtils.isEmpty(trouble_receiver_tv.getText().toString()) && !getFlag()) {
                        showToastMsg("请先选择接收人");
                        return;
                    }
                    temPicPaths_.clear();
                    temPicPaths_.addAll(picPaths);
                    sendFile();
                }
                break;
            case R.id.trouble_receiver_tv:
                Bundle bundle = new Bundle();
                // The value 53 tells the contact screen which caller it serves.
                bundle.putInt("from", 53);//隐患处理
                jumpToPage(ContactWrokSingleSelectActivity.class, bundle, false);
                break;
        }
    }

    /**
     * True when in verify mode or when the reply to the organisation box is ticked; either case
     * needs no chosen receiver.
     */
    private boolean getFlag() {
        return radio_group.getVisibility() == View.VISIBLE || org_reply_rb.isChecked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the camera from openCamera. BitmapUtil reads the shot at mImageUri into
        // the temp path at the user's photo resolution, and the path is added only when a bitmap
        // comes back.
        if (requestCode == 111) {
            Bitmap mBitmap = BitmapUtil.getBitmap(this, mImageUri, EsurfingApplication.TEMP_PIC_PATH + PHONTO_NAME, userInfo_.getPhotoResolution());
            if (mBitmap != null) {
                picPaths.add(EsurfingApplication.TEMP_PIC_PATH + PHONTO_NAME);
                handler.sendEmptyMessage(6012);
            }
        } else if (requestCode == 7005 && data != null) {
            ArrayList<String> _picPaths = data.getStringArrayListExtra("pictures");
            picPaths.clear();
            picPaths.addAll(_picPaths);
            handler.sendEmptyMessage(6012);
        }

    }

    private void requestServer() {
        showProgressDialog("正在上报数据，请稍候");
        String imgs_ = "";
        // Every path is preceded by a comma, so server names a and b give ",a,b".
        for (String path : temPicPaths_) {
            imgs_ = imgs_ + ",";
            LogUtil.showPrint("图片路径:" + path);
            imgs_ = imgs_ + path;
        }
        // Order matters: a ticked reply box wins over verify mode and sends "已处理" to the phone and
        // name of the current patrol point.
        if (org_reply_rb.isChecked()) {//机构回复
            ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                    patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(),
                    userInfo_.getCurPatrolNormalPoint().getPhone(), userInfo_.getCurPatrolNormalPoint().getName(), content_et.getText().toString(), imgs_, "已处理");
        } else if (radio_group.getVisibility() == View.VISIBLE) {//机构提交处理结果
            if (fail_rb.isChecked()) {//核查未解决
                if (selContact_ != null) {
                    ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                            patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(),
                            selContact_.getPhone(), selContact_.getXingming(), content_et.getText().toString(), imgs_, "核查未解决");
                } else {
                    ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                            patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(),
                            "", "", content_et.getText().toString(), imgs_, "核查未解决");
                }
            } else {
                ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                        patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(),
                        "", "", content_et.getText().toString(), imgs_, "核查已解决");
            }
        } else {
            if (selContact_ != null) {
                ServiceRequest.addPollingFlow(PatrolDealTroubleActivity.this.handler, userInfo_.getZongji(),
                        patrolPointBean_.getId(), userInfo_.getUser_phone(), userInfo_.getUser_name(), selContact_.getPhone(),
                        selContact_.getXingming(), content_et.getText().toString(), imgs_, "已处理");
            } else
                dismissProgressDialog();
        }

    }

    // 发送上传图片 并递归派发
    private void sendFile() {
        // Announces the one-based photo number for the dialog title, then uploads the photo at the
        // current index.
        message = handler.obtainMessage(7013);
        message.arg1 = currentImgNum_ + 1;
        handler.sendMessage(message);
        LogUtil.showPrint(picPaths.get(currentImgNum_));
        uploadPicture(picPaths.get(currentImgNum_));
    }

    /**
     * 上传图片
     *
     * @param fileName 图片路径
     */
    public void uploadPicture(String fileName) {
        // Creates cProgress_ on the first upload, so it exists before the cancel listener below is
        // set.
        customProgressDialog();
        task = new UploadTask() {
            // 结束上传
            protected void onPostExecute(RequestResult result) {
                super.onPostExecute(result);
                // Success requires no error and a non-empty response. The response replaces the
                // local path at the same index in temPicPaths_, and 1234869 moves on to the next
                // photo.
                if (result.error == null && !TextUtils.isEmpty(result.response)) {
                    LogUtil.showPrint("upload 图片名: " + result.response);
                    temPicPaths_.set(currentImgNum_, result.response);
                    handler.sendEmptyMessage(1234869);
                } else {
                    showToastMsg(result.error);
                    // 上传失败，全部重新上传
                    currentImgNum_ = 0;
                    if (cProgress_ != null && cProgress_.isShowing()) {
                        cProgress_.dismiss();
                    }
                }
            }

            // 更新进度
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                LogUtil.showPrint("上传--进度:" + values[0]);
                // The handler may already be null if the activity was destroyed during the upload.
                if (handler == null)
                    return;
                message = handler.obtainMessage(9016);
                message.arg1 = values[0];
                handler.sendMessage(message);

            }
        };
        LogUtil.showPrint("图片名称:" + fileName);

        task.path_file = fileName;

        // Cancelling the dialog stops the task and rewinds the index. The pending 1234869 check on
        // the dialog's visibility then prevents further uploads.
        cProgress_.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.isUploading_ = false;
                task.cancel(true);
                currentImgNum_ = 0;
            }
        });
        // The same dialog stays open across consecutive uploads; it is shown only if not already
        // visible.
        if (!cProgress_.isShowing()) {
            cProgress_.show();
        }
        task.execute();
        LogUtil.showPrint("路径:" + task.path_file);
    }

    private void customProgressDialog() {
        if (cProgress_ == null) {
            LogUtil.showPrint("创建新progress：");
            // Built with the view inflated in initUi. It can be cancelled with back but not by
            // touching outside it.
            cProgress_ = new AlertDialog.Builder(this).setTitle("").setView(layout).create();
            cProgress_.setCanceledOnTouchOutside(false);
            cProgress_.setCancelable(true);
        }
    }

    private void initGridView() {
        int size = imageList_.size();
        // One column per photo keeps them in a single row. Each cell is 150 wide with a 5 gap, so
        // 3 photos give 3*150 + 2*5 = 460 by 170.
        gridView_.setNumColumns(size);
        // 设置列表项水平间距
        gridView_.setHorizontalSpacing(5);
        // 设置列表项宽和高
        LogUtil.showLog(TakePhotoSelectActivity.class, (size * 150 + (size - 1) * 5) + "=====");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * 150 + (size - 1) * 5,
                170);
        gridView_.setLayoutParams(params);
    }

    private void openCamera() {
        // The new name is kept in PHONTO_NAME because onActivityResult rebuilds the same path when
        // the camera returns.
        PHONTO_NAME = BitmapUtil._getPhotoFilename(new Date());
        mImageFile = new File(EsurfingApplication.TEMP_PIC_PATH, PHONTO_NAME);
        mImageUri = Uri.fromFile(mImageFile);
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail.
        i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(i, 111);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary photos under the shared temp path are handed to BitmapUtil for removal when
        // the screen closes.
        BitmapUtil.delImageFile(EsurfingApplication.TEMP_PIC_PATH);
        System.gc();
        // Stops a running upload so its callbacks no longer drive this screen.
        if (task != null) {
            task.isUploading_ = false;
            task.cancel(true);
        }
        // Clearing the static handler lets getHandler callers and onProgressUpdate see that the
        // screen is gone.
        handler = null;
    }
}
