/*
 * Lets a teacher pick a photo or video, describe it, and upload it as a resource. At start-up it
 * asks the wc0070 web service for upload data. The reply fills the major list and the size limits,
 * and may preload a file passed in the launching Intent. Taps open the camera, the recorder or
 * chooser screens, and their results return through onActivityResult into fields that setJsonParam
 * later reads. Upload first sends the file to UploadServlet from a pool thread, then sends the
 * record through the uploadRes web service. Each web service reply arrives in onResultReceived,
 * keyed by method name.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.framework.db.dto.wc0070.Wc0070MajorDto;
import cn.com.fenlatro.framework.db.dto.wc0070.Wc0070ResUploadPreparedDto;
import cn.com.fenlatro.xiaoqi.activity.AC0072ChooseMajor;
import cn.com.fenlatro.xiaoqi.activity.AC0072CommentAvailable;
import cn.com.fenlatro.xiaoqi.activity.AC0072Downloadable;
import cn.com.fenlatro.xiaoqi.activity.AC0072PublicAvailable;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.constants.modules.AC007xConst;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT007xConst;
import cn.com.fenlatro.xiaoqi.util.DateUtil;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.UploadUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 *[教] 01．资源上传
 */
public class AT0070 extends SchBaseActivity implements
        AC007xConst, AC007xConst.IntentKey {


    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    // 依据公开区分
    private TextView mtvPublicAvailable;
    // 依据讨论区分
    private TextView mtvDiscussAvailable;
    // 依据下载区分
    private TextView mtvDownloadable;
    private ImageView mivImg;
    private EditText metResTitle;
    private EditText metContents;
    private TextView mtvResMajor;
    private TextView mtvFrom;
    // 资源来自其他时说明框
    private LinearLayout mllResFromExplain;
    // 资源来自其他时说明
    private EditText metResFromExplain;
    private Button mbtnUpload;
    /**
     * Made on first use and reused, so every upload shows the same dialog instance.
     */
    private ProgressDialog mUplodDialog;
    private AlertDialog mCancelUploadDialog;
    /**
     * The upload in progress; the cancel dialog disconnects it and setJsonParam reads its temp
     * file path.
     */
    private UploadUtil mUpload;
    /**
     * Rebuilt on each confirmed upload; the pool task walks it in order and waits on each entry.
     */
    private List<UploadUtil> mUploadList;
    // 视频上传最大文件size
    private String mULMaxFileSize;
    // 图像上传最大文件size
    private String mULMaxImgSize;
    // 标记是否正在上传(true:是 false:不是 默认:false)
    private boolean mIsUploading;
    // 资源文件大小
    private String mResSize;
    // 资源类型ID
    private String mResTypeId;
    // 资源类型名称
    private String mResTypeNm;
    // 专业列表
    private List<Map<String, String>> mMajorList;
    // 依据公开区分
    private int mPublicFlg = 1;
    // 依据讨论区分
    private int mDiscussFlg = 1;
    // 依据下载区分
    private int mDownloadable = 1;
    // 资源来自子代码
    private String mResFromCd = "01";
    // 资源来自名称
    private String mResFrom;

    /**
     * Ids of the chosen majors, sent as JSON in majorId; set to null when the chosen entry has no
     * id.
     */
    private List<String> mMajorStrList;
    /**
     * Full path of the file to upload; empty or null means nothing is chosen, and Upload then
     * refuses to start.
     */
    private String mFileName;
    /**
     * Starts empty, so a confirmed Upload with no major chosen fails the check until the chooser
     * returns a list.
     */
    private List<Wc0070MajorDto> mSelectedMajorList=new ArrayList<Wc0070MajorDto>();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // Views must be looked up before setListeners attaches handlers to them, hence this call
        // order.
        setContentView(R.layout.activity_ac0072);

        // 初期化画面控件
        this.initView(savedInstanceState);

        // 初期化画面数据
        this.initData(savedInstanceState);

        // 设置各种监听事件
        this.setListeners();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 获取Activity应用标题
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        // The add/edit button is hidden but keeps its space in the title bar.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0072));

        // 获取资源专业
        mtvResMajor = (TextView) findViewById(R.id.tvResMajor);
        // 获取依据
        mtvPublicAvailable = (TextView) findViewById(R.id.tvPublicAvailable);
        // 获取依据
        mtvDiscussAvailable = (TextView) findViewById(R.id.tvDiscussAvailable);
        // 获取依据
        mtvDownloadable = (TextView) findViewById(R.id.tvDownloadable);
        // 资源来自说明框
        mllResFromExplain = (LinearLayout) findViewById(R.id.llResFromExplain);
        // 资源来自
        mtvFrom = (TextView) findViewById(R.id.tvFrom);
        // Removes any compound drawables from the source label.
        mtvFrom.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        // 资源来自说明
        metResFromExplain = (EditText) findViewById(R.id.etResFromExplain);
        // 获取资源内容
        metContents = (EditText) findViewById(R.id.etContents);
        // 获取资源图片
        mivImg = (ImageView) findViewById(R.id.ivImg);
        // 获取资源标题
        metResTitle = (EditText) findViewById(R.id.etResTitle);
        // 获取资源上传按钮
        mbtnUpload = (Button) findViewById(R.id.btnUpload);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 01-01 取得上传资源专业列表
        // 取得模块号
        String wsMethod = "getUploadPreparedInfo";
        String module = "wc0070";
        // 01-01. 调用WebService
        WebServiceTool getPreparedTool = new WebServiceTool(this, new JSONObject(), module, wsMethod);
        getPreparedTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(getPreparedTool);
    }

    /**
     *  设置各种监听事件
     */
    private void setListeners() {
        // 01．设置OnClickListener
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        // 页面返回按钮监听事件
        mibBackOrMenu.setOnClickListener(this);
        // 资源专业监听事件
        mtvResMajor.setOnClickListener(this);
        // 依据公开监听事件
        mtvPublicAvailable.setOnClickListener(this);
        // 依据讨论监听事件
        mtvDiscussAvailable.setOnClickListener(this);
        // 依据下载监听事件
        mtvDownloadable.setOnClickListener(this);
        // 资源来自监听事件
        mtvFrom.setOnClickListener(this);
        // 拍照或录像监听事件
        mivImg.setOnClickListener(this);
        // 资源上传按钮监听事件
        mbtnUpload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view; only the views registered in setOnClickListener
        // reach here.
        if (v.getId() == R.id.ibBackOrMenu) {
            // 页面返回按钮
            onBackPressed();

        } else if (v.getId() == R.id.btnUpload) {
            // 确认后校验输入并上传资源
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The user confirms first; the input checks below run only after OK is pressed.
            builder.setMessage(getMessage("_0009", getString(R.string.v10116)));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // All four checks run with no early exit, so every missing field is marked in
                    // one pass.
                    boolean isReady = true;
                    if (StringUtil.isEmpty(mFileName)) {
                        Toast mToast = Toast.makeText(getActivity(),
                                getMessage("_0001", getString(R.string.v10119)), Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                        isReady = false;
                    }

                    if (StringUtil.isEmpty(metResTitle.getText().toString())) {
                        // An empty title shows a red hint in place of text, not a toast.
                        metResTitle.setHint(getMessage("_0001", getString(R.string.v10093)));//"资源名称"
                        metResTitle.setHintTextColor(getResources().getColor(R.color.red));
                        isReady = false;
                    }
                    if (mSelectedMajorList == null || mSelectedMajorList.isEmpty()) {
                        isReady = false;
                        mtvResMajor.setText(getMessage("_0001", getString(R.string.v10102)));//"请选择资源专业"
                        mtvResMajor.setTextColor(getResources().getColor(R.color.red));
                    }
                    String resIntroduce = metContents.getText().toString();
                    if (StringUtil.isEmpty(resIntroduce)) {
                        showErrHint(metContents, getMessage("_0001", getString(R.string.v10118)));//"请为资源添加说明"
                        isReady = false;
                    }
                    // Starts the upload only when all checks passed; otherwise the marks above
                    // stay for the user.
                    if (isReady) {
                        showProgressDialog();
                        mIsUploading = true;
                        // A fresh list per attempt, so an earlier failed attempt is not sent
                        // again.
                        mUploadList = new ArrayList<UploadUtil>();
                        try {
                            // @Upload to server
                            mUpload = new UploadUtil(mFileName, new StringBuilder(BaseActivity.serverUrl).append("/UploadServlet").toString());
                            mUpload.setDaemon(true);
                            mUploadList.add(mUpload);
                            // An outer pool task does the waiting, keeping the UI thread free
                            // while the file is sent.
                            asyncThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < mUploadList.size(); i++) {
                                        asyncThreadPool.execute(mUploadList.get(i));
                                        // 等待上传结果
                                        while (mUploadList.get(i).getResponseCode() == 0) {

                                        }
                                        // Any code other than HTTP 200 ends the loop without
                                        // sending the record. The activity stays open so the user
                                        // can try again. The message is shown on the UI thread.
                                        if (HttpURLConnection.HTTP_OK != mUploadList.get(i).getResponseCode()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    Toast mToast = Toast.makeText(getActivity(),
                                                            getMessage("_0011", getString(R.string.v10143)), Toast.LENGTH_LONG);
                                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                                    mToast.show();
                                                }
                                            });
                                            break;
                                        }

                                        // 取得模块号
                                        String wsMethod = "uploadRes";
                                        String module = "wc0070";
                                        // Built only after a 200 reply, so mUpload already holds
                                        // the server temp path that the record refers to.
                                        JSONObject param = setJsonParam(metResTitle.getText().toString());
                                        // 01-0. 调用WebService
                                        WebServiceTool uploadResTool = new WebServiceTool(getActivity(), param, module,
                                                wsMethod);
                                        // The reply comes back to onResultReceived as "uploadRes",
                                        // which closes the dialog and ends the screen on success.
                                        uploadResTool.setOnResultReceivedListener(getActivity());
                                        asyncThreadPool.execute(uploadResTool);
                                    }

                                }
                            });

                        } catch (OutOfMemoryError ex) {
                            Toast mToast = Toast.makeText(getActivity(),
                                    getMessage("_0011", getString(R.string.v10143)), Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    }
                }
            });
            builder.show();

        } else if (v.getId() == R.id.ivImg) {
            // 选择拍照或录像
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Item index 0 is photo and 1 is video, matching the switch cases below.
            String[] items = new String[] { "拍照", "录像" };
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            // 02-01 拍照
                            Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The photo goes into a cache folder for this school and user, created
                            // here if it does not exist.
                            String fileSysPath = FileUtil.getCachePath(getSchId(), getInSchId());
                            FileUtil.toDir(fileSysPath);
                            // The name is the cache path plus a per-second timestamp plus ".jpg",
                            // so two shots in the same second share one name.
                            mFileName = new StringBuilder(String.valueOf(fileSysPath)).append(DateUtil.getSysDateSecond()).append(".jpg").toString();
                            Uri uri = Uri.fromFile(new File(mFileName));
                            // The camera writes to this path, so the result handler reads
                            // mFileName set here and not the returned Intent.
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intentCamera, AT007xConst.StartActivityForResult.REQUEST_TAKE_PHOTOS);

                            break;
                        case 1:
                            // 录像
                            Intent intentVideo = new Intent("android.media.action.VIDEO_CAPTURE");
                            // Quality 1 asks the recorder for its high-quality mode; 0 would be
                            // low.
                            intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intentVideo, 3);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();

        } else if (v.getId() == R.id.tvResMajor) {
            // 资源专业
            Intent intent = new Intent(this, AC0072ChooseMajor.class);
            Bundle bundle = new Bundle();
            // The full major list goes inside a Bundle under "majorData"; the current selection
            // goes under "major".
            bundle.putSerializable("majorData", (Serializable) mMajorList);
            intent.putExtra("majorData", bundle);
            intent.putExtra("major", (Serializable) mSelectedMajorList);
            // Request codes pair with onActivityResult: 1010 majors, 1011 public, 1002 discussion,
            // 1003 download.
            startActivityForResult(intent, 1010);

        } else if (v.getId() == R.id.tvPublicAvailable) {
            // 依据公开
            Intent intent = new Intent(this, AC0072PublicAvailable.class);
            // The chooser receives the current flag under "pf".
            intent.putExtra("pf", mPublicFlg);
            startActivityForResult(intent, 1011);

        } else if (v.getId() == R.id.tvDiscussAvailable) {
            // 依据讨论
            Intent intent = new Intent(this, AC0072CommentAvailable.class);
            intent.putExtra("pf", mDiscussFlg);
            startActivityForResult(intent, 1002);

        } else if (v.getId() == R.id.tvDownloadable) {
            // 依据下载
            Intent intent = new Intent(this, AC0072Downloadable.class);
            intent.putExtra("pf", mDownloadable);
            startActivityForResult(intent, 1003);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each request code is handled on its own; a code not listed here is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // 返回视频文件绝对路径
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] filePathColumn;
                    Cursor cursor;
                    int columnIndex;
                    Uri uri = data.getData();
                    // A file URI gives the path directly; a content URI is looked up in the media
                    // DATA column; any other scheme leaves mFileName as it was.
                    switch (uri.getScheme()) {
                        case ContentResolver.SCHEME_FILE:
                            mFileName = uri.getPath();
                            break;
                        case ContentResolver.SCHEME_CONTENT:
                            filePathColumn = new String[] { MediaColumns.DATA };
                            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            // Reads only the first row, which a single-item content URI is
                            // expected to give.
                            cursor.moveToFirst();
                            columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            mFileName = cursor.getString(columnIndex);
                            cursor.close();
                            break;
                    }
                    if (!StringUtil.isEmpty(mFileName)) {
                        // 上传文件size
                        File f = new File(mFileName);
                        // The limit is in bytes and comes from the getUploadPreparedInfo reply; a
                        // file of exactly the limit is refused too.
                        if (f.length() >= Long.valueOf(mULMaxFileSize)) {
                            Toast mToast = Toast.makeText(this, getMessage("_0022",
                                    (Integer.parseInt(mULMaxFileSize) / 1000000) + getResources().getString(R.string.v10115)), Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                            // The refused file is dropped, so Upload asks for a file again. This
                            // break leaves the request-code switch; type, size and preview stay.
                            mFileName = null;
                            break;
                        }
                        // Size is kept in thousands of bytes, rounded down, for example 2,345,678
                        // bytes gives "2345".
                        mResSize = String.valueOf(f.length() / 1000);
                    } else {
                        // No file path: nothing is chosen, so Upload asks for a file.
                        break;
                    }

                    // Type id 204 marks a video; 203 below marks an image, and both go into the
                    // upload record.
                    mResTypeId = "204";
                    mResTypeNm = "视频";
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(mFileName);
                    // get the first frame
                    Bitmap bitmap = media.getFrameAtTime(1000);
                    ImageUtil.setScaledImg(mivImg, bitmap);

                }
                break;
            // For a photo the path is already known from when the camera was launched, so no
            // result data is read.
            case AT007xConst.StartActivityForResult.REQUEST_TAKE_PHOTOS:
                // 返回图片文件绝对路径
                if (resultCode == Activity.RESULT_OK) {
                    if (!StringUtil.isEmpty(mFileName)) {
                        // 上传文件size
                        File f = new File(mFileName);
                        // Same bytes check as for video, against the image limit; the message goes
                        // through showErrorMsg, not a toast.
                        if (f.length() >= Long.valueOf(mULMaxImgSize)) {
                            showErrorMsg(getMessage("_0021", (Integer.parseInt(mULMaxImgSize) / 1000000) + getResources().getString(R.string.v10115)));
                            mFileName = null;
                            break;
                        }
                        mResSize = String.valueOf(f.length() / 1000);
                    }
                    mResTypeId = "203";
                    mResTypeNm = "图形图像";
                    // Decodes the file scaled to the current size of the preview view.
                    ImageUtil.setScaledImg(getActivity(), mivImg, mFileName, mivImg.getWidth(), mivImg.getHeight());

                }
                break;
            case 1002:
                // 返回依据讨论
                if (data != null) {
                    // The discussion screen answers under "df"; a missing key gives 0, shown as
                    // not allowed.
                    mDiscussFlg = data.getIntExtra("df", 0);
                    switch (mDiscussFlg) {
                        case 0:
                            // 不可讨论
                            mtvDiscussAvailable.setText(getString(R.string.common_can_not));
                            break;
                        case 1:
                            // 可讨论
                            mtvDiscussAvailable.setText(getString(R.string.common_can));
                            break;
                        default:
                            break;
                    }

                }
                break;
            case 1003:
                // 返回依据下载
                if (data != null) {
                    // The download screen answers under "pf"; a missing key gives 0, and only 0
                    // and 1 change the label.
                    mDownloadable = data.getIntExtra("pf", 0);
                    switch (mDownloadable) {
                        case 0:
                            // 不可下载
                            mtvDownloadable.setText(getString(R.string.common_can_not));

                            break;
                        case 1:
                            // 可下载
                            mtvDownloadable.setText(getString(R.string.common_can));

                            break;
                    }
                }
                break;
            case 1011:
                // 返回依据公开
                if (data != null) {
                    // A missing "pf" gives 0, which shows "否" (not public).
                    mPublicFlg = data.getIntExtra("pf", 0);
                    switch (mPublicFlg) {
                        case 0:
                            // 不公开
                            mtvPublicAvailable.setText("否");
                            break;
                        case 1:
                            // 公开
                            mtvPublicAvailable.setText("是");
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 1010:
                // 返回资源专业
                if (data != null) {
                    mtvResMajor.setTextColor(getResources().getColor(R.color.gray));
                    // The returned list replaces the selection and is passed back to the chooser
                    // the next time it opens.
                    mSelectedMajorList = (List) data.getSerializableExtra("major");
                    mMajorStrList = new ArrayList<>();
                    // An entry with an empty id shows its own name, sets the id list to null and
                    // stops; otherwise every id is collected and the label shows the count, for
                    // example 3 picks give "3个专业".
                    for (Wc0070MajorDto major : mSelectedMajorList) {
                        if (StringUtil.isEmpty(major.majorId)) {
                            mtvResMajor.setText(major.majorNm);
                            mMajorStrList=null;
                            break;
                        }

                        mMajorStrList.add(major.majorId);
                        mtvResMajor.setText(mSelectedMajorList.size()+"个专业");
                    }


                }
                break;

            case 1012:
                // 返回资源来自
                if (data != null) {
                    // Source code and name come from the result Intent under "subCd" and "subNm".
                    mResFromCd = data.getStringExtra("subCd");
                    mResFrom = data.getStringExtra("subNm");
                    mtvFrom.setText(mResFrom);
                    // "01" removes the explanation box from the layout; "02" hides it but keeps
                    // its space and sets a hint; other codes leave it unchanged.
                    switch (mResFromCd) {
                        case "01":
                            mllResFromExplain.setVisibility(View.GONE);
                            break;
                        case "02":
                            mllResFromExplain.setVisibility(View.INVISIBLE);
                            metResFromExplain.setHint(getResources().getString(R.string.ac0072_rex_from_explain));
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置保存数据的json
     */
    private JSONObject setJsonParam(String resTitle) {
        JSONObject param = new JSONObject();
        String uploadUserNm = null;
        // Identity "01" takes the student name and "02" the teacher name; any other value leaves
        // the uploader name null.
        switch (super.getIdentity()) {
            case "01":
                uploadUserNm = getStuDto().name;
                break;
            case "02":
                uploadUserNm = getTeaDto().name;
                break;
        }
        // The file type is the text after the last dot, for example "/cache/clip.mp4" gives "mp4";
        // with no dot the whole path is used.
        String resFileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);
        super.setJSONObjectItem(param, "resTitle", resTitle);
        // Only the part after the last separator is sent, for example "/cache/clip.mp4" gives
        // "clip.mp4".
        super.setJSONObjectItem(param, "fileName", mFileName.substring(mFileName.lastIndexOf(File.separator) + 1));
        Gson g = new Gson();
        // Ids go as a JSON array text, for example ["a","b"]; when the list was set to null Gson
        // writes the text null.
        super.setJSONObjectItem(param, "majorId",g.toJson(mMajorStrList));

        // The three flags go as "0" or "1" strings taken from the chooser results, with 1 as the
        // start value.
        super.setJSONObjectItem(param, "openFlg", String.valueOf(mPublicFlg));
        super.setJSONObjectItem(param, "discussFlg", String.valueOf(mDiscussFlg));
        super.setJSONObjectItem(param, "downloadFlg", String.valueOf(mDownloadable));
        super.setJSONObjectItem(param, "resFrom", mResFromCd);
        // Sent even when the explanation box is hidden, so it may be empty.
        super.setJSONObjectItem(param, "resFromExplain", metResFromExplain.getText().toString());
        super.setJSONObjectItem(param, "resExplain", metContents.getText().toString());
        super.setJSONObjectItem(param, "resSize", mResSize);
        super.setJSONObjectItem(param, "uploadUserNm", uploadUserNm);
        super.setJSONObjectItem(param, "resFileType", resFileType);
        super.setJSONObjectItem(param, "resTypeId", mResTypeId);
        super.setJSONObjectItem(param, "resTypeNm", mResTypeNm);
        // Read from the finished file upload; this method is called only after that upload
        // returned HTTP 200.
        super.setJSONObjectItem(param, "tempFilePath", mUpload.getTempFilePath());
        super.setJSONObjectItem(param, "uplPosition", super.getAddress());

        return param;
    }


    /**
     * Each web service call made here names its method, and the switch runs the matching step on
     * that value.
     */
    @Override
    public void onResultReceived(String retJson, String wsMethod) {

        switch (wsMethod) {
            case "getUploadPreparedInfo":
                // 取得发送专业列表返回
                // 01-03. 设置图片/视频最大文件size、专业下拉列表
                // The size limits come from the teacher's login data, so they are set even when
                // this reply is an error.
                mULMaxImgSize = super.getTeaDto().ulMaxImgSize;
                // Read as strings and parsed at each size check, so they must hold whole numbers.
                mULMaxFileSize = super.getTeaDto().ulMaxFileSize;
                // 资源：错误处理
                if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // On an error reply, the major list and any preloaded file from the Intent are
                    // skipped.
                    break;
                }
                // Converts the reply into a typed DTO; only its majorList is used here.
                Wc0070ResUploadPreparedDto retDto = (Wc0070ResUploadPreparedDto) WSHelper.getResData(retJson, new TypeToken<Wc0070ResUploadPreparedDto>() {
                }.getType());

                mMajorList = retDto.majorList;
                Intent intent = this.getIntent();
                File file = null;
                // The launching Intent may preload a file: 1 means a video under "videoPath", 2 a
                // picture under "picPath", and any other value means none.
                int mediaType = intent.getIntExtra("mediaType", 0);
                switch (mediaType) {
                    case 1:
                        // 视频
                        mFileName = intent.getStringExtra("videoPath");
                        if (!StringUtil.isEmpty(mFileName)) {
                            // 上传文件size
                            file = new File(mFileName);
                            // Too large a video returns at once, so the preview, type and size
                            // stay unset.
                            if (file.length() >= Long.parseLong(mULMaxFileSize)) {
                                showErrorMsg(getMessage("_0022",
                                        (Integer.parseInt(mULMaxFileSize) / 1000000) + getResources().getString(R.string.v10115)));
                                mFileName = null;
                                return;
                            }
                        } else {
                            // No file path: nothing is preselected.
                            break;
                        }
                        mResTypeId = "204";
                        mResTypeNm = "视频";
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(mFileName);
                        // get the first frame
                        Bitmap bitmap = media.getFrameAtTime(1000);
                        // The preview is the frame near 1 ms, scaled into the image view.
                        ImageUtil.setScaledImg(mivImg, bitmap);
                        break;

                    case 2:
                        // 图片
                        mFileName = intent.getStringExtra("picPath");
                        if (!StringUtil.isEmpty(mFileName)) {
                            // 上传文件size
                            file = new File(mFileName);
                            if (file.length() >= Long.valueOf(mULMaxImgSize)) {
                                Toast.makeText(getActivity(), getMessage("_0021",
                                        (Integer.parseInt(mULMaxImgSize) / 1000000) + getResources().getString(R.string.v10115)), Toast.LENGTH_LONG).show();
                                // Too large a picture also turns off long-click on the preview
                                // before returning.
                                mivImg.setLongClickable(false);
                                mFileName = null;
                                return;
                            }

                        }
                        mResTypeId = "203";
                        mResTypeNm = "图形图像";
                        ImageUtil.setScaledImg(getActivity(), mivImg, mFileName, mivImg.getWidth(), mivImg.getHeight());
                        break;
                }
                // Size is set only when a preloaded file passed its check, in thousands of bytes
                // as in onActivityResult.
                if (file != null) {
                    mResSize = String.valueOf(file.length() / 1000);
                }

                break;
            case "uploadRes":
                // 上传资源信息与物理文件保存结果
                this.mIsUploading = false;
                // The progress dialog closes whether the record was accepted or refused.
                this.dismissProgressDialog();
                // A refused record shows the failure message and keeps the screen open, so the
                // user can try again.
                if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    showErrorMsg(getMessage("_0011", getString(R.string.v10143)));
                    break;
                }
                // A saved record closes this screen.
                this.finish();
                break;
        }
    }

    /**
     * 上传等待提示框
     */
    private void showProgressDialog() {
        // Made once; it cannot be closed by touching outside or by the back key.
        if (mUplodDialog == null) {
            mUplodDialog = new ProgressDialog(this);
            mUplodDialog.setCanceledOnTouchOutside(false);
            mUplodDialog.setCancelable(false);
            mUplodDialog.setMessage(getString(R.string.common_uploading));
        }
        mUplodDialog.show();
        // The key listener is set again on every show, replacing the earlier one.
        mUplodDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back during an upload asks whether to cancel; the confirm dialog is made once
                // and not stacked when already open.
                if (keyCode == KeyEvent.KEYCODE_BACK && mIsUploading) {
                    if (mCancelUploadDialog == null) {
                        mCancelUploadDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.common_does_uploading_be_canceled)
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling drops the connection of the current upload,
                                        // closes the progress dialog and clears the uploading
                                        // flag.
                                        mUpload.disConnect();
                                        dismissProgressDialog();
                                        mIsUploading = false;
                                    }
                                }).setNegativeButton(R.string.keep_uploading, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                    }
                    if (!mCancelUploadDialog.isShowing()) {
                        mCancelUploadDialog.show();
                    }
                }
                // Every key is consumed, so no key press can close the dialog by itself.
                return true;
            }
        });
    }

    /**
     * 关闭上传等待提示框
     */
    private void dismissProgressDialog() {
        // Safe to call when the dialog was never made or is already closed.
        if (mUplodDialog != null && mUplodDialog.isShowing()) {
            mUplodDialog.dismiss();
        }
    }
}
