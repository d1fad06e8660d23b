/*
 * Shows the detail of one monthly report and lets the teacher rate and remark on it. On create it
 * asks the wt0040 web service for the report whose rptId comes from the launching intent's
 * "bundle" extra. onResultReceived then fills the text fields, star bars, a thumbnail grid and an
 * attachment list from the returned DTO. The role id and the report's teaConfirmFlg decide what
 * comes next: either the user enters stars and a remark and submits them with setMonthlyInfo, or
 * both are shown read-only beside a share button that fetches a share URL. All three web calls run
 * on asyncThreadPool and report back through the one onResultReceived callback, which switches on
 * the method name.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcMonthlyRpt;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcPicVideoFile;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcRptFile;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.intent.OpenFileIntent;
import cn.com.fenlatro.xiaoqi.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.xiaoqi.tea.constants.ZjyRole;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040MonthlyPrcDetailDto;
import cn.com.fenlatro.xiaoqi.util.FileUtil;
import cn.com.fenlatro.xiaoqi.util.ImageUtil;
import cn.com.fenlatro.xiaoqi.util.ListViewUtil;
import cn.com.fenlatro.xiaoqi.util.ShareUtil;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.util.videoutil.DownloadUtil;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 功能描述：老师端 月报详细画面
 * 
 */
public class AT0048 extends SchBaseActivity implements AT004xConst {

    private EditText                          metAT0048TeaComment;                      //老师评语
    private TextView                          tvAT0048CreateDate;                       //月报时间
    private TextView                          tvAT0048MonthlyComment;                   //月报内容
    private TextView                          tvAT0048Title;                            //月报标题
    private TextView                          tvAT0048EmpComment;                       //公司评语「 * 」

    private TextView                          mtvAT0048CompanyEmp;                      //公司确认人
    private TextView                          mtvAT0048CmpAgreeDate;                    //公司确认日期
    private TextView                          mtvAT0048TeaAgreeDate;                    //老师确认日期
    private RatingBar                         mrbCmpRemarkStar;                         //公司评星 
    private RatingBar                         mrbTeaRemarkStar;                         //园所评星

    private ImageButton                       mibBackOrMenu;                            //后退按钮  
    private ImageButton                       mibAddOrEdit;                             //新增编辑按钮
    private Button                            mbtnAddOrEdit;                            //新增编辑按钮

    private TextView                          mtvTitle;                             //标题
    /**
     * Request body for the load and submit calls; each of them builds a new object into this field
     * before sending it.
     */
    private JSONObject                        param                = null;          //json参数 
    /**
     * Role id from the intent's "roleId" extra; compared with ZjyRole.FDY when the result arrives
     * to choose between the editable and read-only layouts.
     */
    private String                            mRoleId;
    private GridView                          gridView1;                                //网格显示缩略图片
    private LinearLayout                      mllFile;
    /**
     * Set from the load result. Grid clicks index into it by position, so it must stay in the same
     * order as mAdapterList.
     */
    private List<TSchExtPrcPicVideoFile>      mPicList;                                 //图片、视频文件
    /**
     * Row maps for the thumbnail grid, one per picture with keys fileNm, path, thumbRelativeUrl
     * and type; setImage appends to it and never clears it.
     */
    private List<Map<String, Object>>         mAdapterList         = new ArrayList<Map<String, Object>>();
    private ListView                          mlvAt0048Attachment;                      //附件
    /**
     * Attachment rows from the load result; a click at list position n downloads element n.
     */
    private List<TSchExtPrcRptFile>           mPrcFileList;                             //附件列表 
    /**
     * Local folder for downloaded attachments; set on each attachment click and read again when
     * the download ends, to build the path of the file to open.
     */
    private String                            mDownloadFilePath;
    private LinearLayout                      mllSchAgreeTime, mllShareParentView;
    private TextView                          mtvAT0048SchRemarkDone;

    // 设置 显示界面
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // Views must be looked up before initData runs, because initData may overwrite the title
        // and starts the load whose result writes into these views.
        setContentView(R.layout.activity_at0048);

        // 初始化 控件
        initView(savedInstanceState);

        // 初始化 数据
        initData(savedInstanceState);

        // 绑定事件
        setOnClickListener();
    }

    /**
     * Expects the intent to carry a "bundle" extra holding "rptId" and optionally "teaConfirmFlg".
     * The load is asynchronous, so this returns before any data is shown.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 接收画面传递的画面之值
        mRoleId = getIntent().getStringExtra("roleId");
        // With no teaConfirmFlg in the bundle, the resource title set in initView is replaced by
        // the plain detail title; otherwise that title stays.
        String teaConfirmFlg = getIntent().getBundleExtra("bundle").getString("teaConfirmFlg");
        if (StringUtil.isEmpty(teaConfirmFlg)) {
            mtvTitle.setText("月报详细");
        }
        param = new JSONObject();

        // 设置传递参数 月报ID
        super.setJSONObjectItem(param, "rptId", getIntent().getBundleExtra("bundle").getString("rptId"));

        // 调用 数据连携平台 检索 
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getMonthlyInfo");

        // The activity itself is the listener, so the reply comes back through onResultReceived
        // under the method name "getMonthlyInfo".
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);

    }

    /**
     * Only looks up views and sets their starting state; all report data is filled in later by
     * onResultReceived.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // 显示附件
        mllFile = (LinearLayout) findViewById(R.id.llFile);

        // Gives focus to a placeholder view so the teacher remark field is not focused when the
        // screen opens.
        findViewById(R.id.text_notuse).requestFocus();
        // 标题
        tvAT0048Title = (TextView) findViewById(R.id.tvAT0048Date);

        // 编写时间
        tvAT0048CreateDate = (TextView) findViewById(R.id.tvAT0048PrcWriteTime);

        // 月报内容
        tvAT0048MonthlyComment = (TextView) findViewById(R.id.tvAT0048PrcComment);

        // 公司评语
        tvAT0048EmpComment = (TextView) findViewById(R.id.tvAT0048CompanyRemark);

        // 园所老师备注
        metAT0048TeaComment = (EditText) findViewById(R.id.tvAT0048SchRemark);

        // 公司人
        mtvAT0048CompanyEmp = (TextView) findViewById(R.id.tvAT0048CompanyEmp);

        // 公司确认日期
        mtvAT0048CmpAgreeDate = (TextView) findViewById(R.id.tvAT0048CmpAgreeDate);

        // 后退
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);

        // 标题名
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0048));

        // 编辑按钮
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // Hidden until the load result shows the read-only layout, which turns this button into
        // the share button.
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        // 评星
        mrbCmpRemarkStar = (RatingBar) findViewById(R.id.rbAT0048CompanyRemarkStar);
        mrbTeaRemarkStar = (RatingBar) findViewById(R.id.rbAT0048SchRemarkStar);

        // Submit button for the teacher's stars and remark; the result handler hides it once the
        // report is confirmed or the role is FDY.
        mbtnAddOrEdit = (Button) findViewById(R.id.btnAddOrEdit);

        // 显示照片视频、附件
        gridView1 = (GridView) findViewById(R.id.gridView1);
        mlvAt0048Attachment = (ListView) findViewById(R.id.lvAt0048Attachment);
        mllSchAgreeTime = (LinearLayout) findViewById(R.id.llSchAgreeTime);
        // 老师确认日期
        mtvAT0048TeaAgreeDate = (TextView) findViewById(R.id.tvAT0048TeaAgreeDate);
        mtvAT0048SchRemarkDone = (TextView) findViewById(R.id.tvAT0048SchRemarkDone);
        mllShareParentView = (LinearLayout) findViewById(R.id.llShareParentView);
    }

    // 各对象注册事件
    @Override
    public void setOnClickListener() {
        // The activity handles all three clicks in onClick, switching on the view id.
        mibBackOrMenu.setOnClickListener(this);
        mbtnAddOrEdit.setOnClickListener(this);
        mibAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            // 返回
            onBackPressed();
            break;

        // Submitting asks for confirmation first; only the positive button checks the input and
        // sends it.
        case R.id.btnAddOrEdit:

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getMessage("_0009", getResources().getString(R.string.v10153)));

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 评星判断
                    if (mrbTeaRemarkStar.getRating() == 0) {
                        showErrorMsg(AT0048.this.getMessage("_0001",
                                AT0048.this.getResources().getString(R.string.v10086)));

                    }

                    else if (StringUtil.isEmpty(metAT0048TeaComment.getText().toString())) {
                        // An empty remark is flagged by turning the field's hint red instead of
                        // showing a message; nothing is sent in this case either.
                        metAT0048TeaComment.setHint(AT0048.this.getMessage("_0001", getResources().getString(
                                R.string.v10087)));
                        metAT0048TeaComment.setHintTextColor(getResources().getColor(R.color.red));
                    }
                    else {
                        // Overwrites the param field. The star count is sent as a whole-number
                        // string: a rating of 3.5 is cast to int and sent as "3".
                        param = new JSONObject();
                        // 园所星
                        AT0048.this.setJSONObjectItem(param, "teaJudgeStarCnt", String.valueOf((int) mrbTeaRemarkStar
                                .getRating()));

                        // 园所评语
                        AT0048.this.setJSONObjectItem(param, "teaRemark", metAT0048TeaComment.getText().toString());

                        // 设置传递参数 月报ID
                        AT0048.this
                                .setJSONObjectItem(param, "rptId", getIntent().getBundleExtra("bundle").getString(
                                        "rptId"));
                        // 老师Nm
                        AT0048.this.setJSONObjectItem(param, "teaNm", getTeaDto().name);

                        // On success the reply reaches the "setMonthlyInfo" case of
                        // onResultReceived, which returns a result to the caller and closes this
                        // screen.
                        WebServiceTool wst = new WebServiceTool(AT0048.this, param, "wt0040", "setMonthlyInfo");

                        wst.setOnResultReceivedListener(AT0048.this);
                        asyncThreadPool.execute(wst);
                    }

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            // The dialog is built fresh on each click, so the checks above always read the current
            // rating and text.
            builder.create().show();

            break;
        //分享按钮
        case R.id.ibAddOrEdit:
            // Uses a local param that hides the field of the same name, so the request body kept
            // in the field is left as it was; the reply arrives under "getShareMonthRptUrl".
            JSONObject param = new JSONObject();
            String rptId = getIntent().getBundleExtra("bundle").getString("rptId");
            super.setJSONObjectItem(param, "rptId", rptId);
            WebServiceTool wst = new WebServiceTool(this.getActivity(), param, "ws0040", "getShareMonthRptUrl");
            wst.setOnResultReceivedListener(this);
            asyncThreadPool.execute(wst);
            break;
        default:
            break;
        }//end switch
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused EditText the soft keyboard is hidden, and the event
        // is then passed on as normal.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached for any action other than ACTION_DOWN when no view in the window has consumed
        // the event.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds. Touches on the edge count as outside, because all four comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // Window coordinates of the view's top-left corner. Example: a field at (20, 300)
            // sized 200 by 50 covers x from 20 to 220 and y from 300 to 350, so a touch at (100,
            // 400) returns true.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            else {
                return true;
            }
        }
        // No focused view, or a focus on something other than an EditText, leaves the keyboard
        // alone.
        return false;
    }

    //获取图片
    private void setImage() {
        //生成动态数组，并且转载图片
        for (TSchExtPrcPicVideoFile picFile : mPicList) {
            // One row map per picture or video; the keys match those read back in
            // GridViewAdapter.getView.
            Map<String, Object> map = new HashMap<String, Object>();
            // 文件名称
            map.put("fileNm", picFile.fileName);
            // 图片URL
            map.put("path", picFile.savePath);
            map.put("thumbRelativeUrl", picFile.thumbPath);
            // Starts a background thumbnail load with no ImageView, so no callback is registered
            // and nothing is drawn here; the grid cells request their own loads in getView.
            getImg(picFile.thumbPath, null, null);
            // 视频Flg
            map.put("type", picFile.videoFlg);
            mAdapterList.add(map);
        }
        // GridViewAdapter overrides getView and builds each cell itself, so the from/to pair
        // passed here does not drive what is drawn.
        GridViewAdapter simpleAdapter = new GridViewAdapter(this, mAdapterList, R.layout.item_at004x_grid_item,
                new String[] { "itemImage" }, new int[] { R.id.imageView1 });
        //添加Item到网格中
        gridView1.setAdapter(simpleAdapter);

        // Called after setAdapter, since the height is worked out from the adapter's children.
        ListViewUtil.setGridViewHeightBasedOnChildren(gridView1, 3);

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A videoFlg of "1" opens the file in an outside app through an intent built from
                // SERVER_FILE_ADDR plus savePath. Any other value opens ShowBigPicDL with
                // serverUrl plus savePath.
                if (StringUtil.isEquals("1", mPicList.get(position).videoFlg)) {
                    //显示视频
                    Intent it = OpenFileIntent.getOpenFileIntent(AT0048.this, StringUtil.getJoinString(
                            SERVER_FILE_ADDR, mPicList.get(position).savePath));
                    startActivity(it);

                }
                else {
                    Intent intent = new Intent(AT0048.this, ShowBigPicDL.class);
                    StringBuilder imgUrlStr = new StringBuilder(serverUrl);
                    imgUrlStr.append(mPicList.get(position).savePath);
                    intent.putExtra("path", imgUrlStr.toString());
                    intent.putExtra("prgId", "wt0040");
                    startActivity(intent);
                }

            }
        });
    }

    //根据imgUrlStr获取图片
    private void getImg(String filePath, ImageView iv, String videoFlg) {
        // A blank path means there is no thumbnail to fetch, so no load is started.
        if (StringUtil.isBlank(filePath)) {
            return;
        }
        else {
            // 加载图片
            StringBuilder thumbUrlStr = new StringBuilder(serverUrl);
            // The URL is serverUrl, then "/", then the path: for path "a/b.jpg" it is serverUrl +
            // "/a/b.jpg". The local name is the part after the last slash, "b.jpg"; a path with no
            // slash gives lastIndexOf -1, so the whole path is used.
            thumbUrlStr.append("/").append(filePath);
            try {
                URL url = new URL(thumbUrlStr.toString());
                ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(this, url, FileUtil.getTempImageThumb("wt0040"),
                        filePath.substring(filePath.lastIndexOf("/") + 1));

                // With a null view, as in setImage, the load still runs but has no listener.
                if (iv != null) {
                    // 设置图片回调

                    abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
                        @Override
                        public void onBmpGot(Bitmap bmp) {
                            // A recycled cell may show another file by now, so the bitmap is
                            // applied only if the cell's tag still equals this path.
                            if (filePath.equals(iv.getTag(R.id.imageView1))) {
                                // Scaled to the cell's current width and height.
                                ImageUtil.setScaledImg(iv, bmp, iv.getWidth(), iv.getHeight());
                            }

                        }

                        @Override
                        public void onLoadBmpFailed() {
                            // 无处理
                        }
                    });
                }
                asyncThreadPool.execute(abm);
            } catch (MalformedURLException e) {
                // A malformed URL leaves a placeholder in the cell instead of a thumbnail: the
                // video one when videoFlg is "1", otherwise the picture one.
                if (StringUtil.isEquals("1", videoFlg)) {
                    iv.setImageResource(R.drawable.common_no_video_1);

                }
                else {
                    iv.setImageResource(R.drawable.common_no_pic_1);
                }
                Log.e("at0048", "图片url不正确");
            }
        }
    }

    //下载并打开附件
    private void downLoadAndGoFile(final int position) {
        // 下载文件
        DownloadUtil dlFile = new DownloadUtil(mDownloadFilePath, mPrcFileList.get(position).rptFileNm,
                StringUtil.getJoinString(serverUrl, mPrcFileList.get(position).rptFilePath), this);
        // Start and progress reports are ignored; only the end of the download acts.
        dlFile.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
            @Override
            public void downloadStart(int fileSize) {
                return;
            }

            @Override
            public void downloadProgress(int downloadedSize) {
                return;

            }

            // Opens the saved file in an outside app, using the same folder and file name the
            // download was given.
            @Override
            public void downloadEnd() {
                //打开文件
                Intent it = OpenFileIntent.getOpenFileIntent(AT0048.this,
                        StringUtil.getJoinString(mDownloadFilePath, mPrcFileList.get(position).rptFileNm));

                // 使用其他组件的功能
                AT0048.this.startActivity(it);
            }
        });

        // The download runs on its own; this method returns before the file is saved.
        dlFile.start();

    }

    // WEB服务器访问完成后的动作
    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Null method names and the "SYSTEM_ERR" reply are ignored; every other reply is routed by
        // the method name given to WebServiceTool.
        if (wsMethod != null && !StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            switch (wsMethod) {
            case "getMonthlyInfo":
                // The anonymous TypeToken carries the generic type so WSHelper can parse the reply
                // into the detail DTO.
                TypeToken<Wt0040MonthlyPrcDetailDto> typeToken = new TypeToken<Wt0040MonthlyPrcDetailDto>() {
                };

                Wt0040MonthlyPrcDetailDto wt0040MonthlyPrcDetailDto = (Wt0040MonthlyPrcDetailDto) WSHelper
                        .getResData(retJson, typeToken.getType());

                // 月报信息
                TSchExtPrcMonthlyRpt monthlyInfo = wt0040MonthlyPrcDetailDto.tPrcMonthlyRpt;

                // The title row shows the report's month.
                tvAT0048Title.setText(monthlyInfo.prcMonth);

                tvAT0048CreateDate.setText(monthlyInfo.createDt);

                // 月报内容 
                tvAT0048MonthlyComment.setText(monthlyInfo.rptContent);

                // 公司评语
                tvAT0048EmpComment.setText(monthlyInfo.empRemark);

                // 园所备注
                metAT0048TeaComment.setText(monthlyInfo.teaRemark);

                // 公司确认人
                mtvAT0048CompanyEmp.setText(monthlyInfo.empNm);

                // 公司确认日期
                mtvAT0048CmpAgreeDate.setText(monthlyInfo.empConfirmDt);

                // 公司评星
                if (monthlyInfo.empJudgeStarCnt != null && monthlyInfo.empJudgeStarCnt.intValue() != 0) {
                    // Stars are set only for a non-null, non-zero count; otherwise the bar keeps
                    // its starting rating, which is also what the submit check compares with 0.
                    mrbCmpRemarkStar.setRating(monthlyInfo.empJudgeStarCnt.intValue());
                }

                // 园所评星
                if (monthlyInfo.teaJudgeStarCnt != null && monthlyInfo.teaJudgeStarCnt.intValue() != 0) {
                    mrbTeaRemarkStar.setRating(monthlyInfo.teaJudgeStarCnt.intValue());
                }

                // 角色判断
                if (!StringUtil.isEquals(mRoleId, ZjyRole.FDY.getRoleId())) {
                    //老师确认处理
                    if (StringUtil.isEquals(monthlyInfo.teaConfirmFlg, "1")) {
                        //老师评星不可修改
                        mrbTeaRemarkStar.setIsIndicator(true);
                        //老师Remark不可修改
                        metAT0048TeaComment.setEnabled(false);
                        //提交按钮不可见
                        mbtnAddOrEdit.setVisibility(View.GONE);
                        //园所确认日期显示
                        mllSchAgreeTime.setVisibility(View.VISIBLE);
                        //老师确认日期赋值
                        mtvAT0048TeaAgreeDate.setText(monthlyInfo.teaConfirmDt);
                        //园所Remark显示
                        mtvAT0048SchRemarkDone.setVisibility(View.VISIBLE);
                        //园所EditText不可见
                        metAT0048TeaComment.setVisibility(View.GONE);
                        //园所Done赋值
                        mtvAT0048SchRemarkDone.setText(monthlyInfo.teaRemark);
                        //分享按钮显示
                        mibAddOrEdit.setVisibility(View.VISIBLE);
                        // A non-FDY role gets the read-only layout and the share button only once
                        // teaConfirmFlg is "1".
                        mibAddOrEdit.setImageResource(R.drawable.common_share_orange);
                    }
                    else {
                        // Report not yet confirmed: the remark stays editable and the submit
                        // button stays visible, so the read-only remark text is hidden.
                        mtvAT0048SchRemarkDone.setVisibility(View.GONE);
                    }

                }
                else {
                    //老师评星不可修改
                    mrbTeaRemarkStar.setIsIndicator(true);
                    //老师Remark不可修改
                    metAT0048TeaComment.setEnabled(false);
                    //提交按钮不可见
                    mbtnAddOrEdit.setVisibility(View.GONE);
                    //园所确认日期显示
                    mllSchAgreeTime.setVisibility(View.VISIBLE);
                    //老师确认日期赋值
                    mtvAT0048TeaAgreeDate.setText(monthlyInfo.teaConfirmDt);
                    //园所Remark显示
                    mtvAT0048SchRemarkDone.setVisibility(View.VISIBLE);
                    //园所EditText不可见
                    metAT0048TeaComment.setVisibility(View.GONE);
                    //园所Done赋值
                    mtvAT0048SchRemarkDone.setText(monthlyInfo.teaRemark);
                    //分享按钮显示
                    mibAddOrEdit.setVisibility(View.VISIBLE);
                    // The FDY role always gets the read-only layout and the share button, whatever
                    // teaConfirmFlg says.
                    mibAddOrEdit.setImageResource(R.drawable.common_share_orange);
                }

                // 照片视频
                mPicList = wt0040MonthlyPrcDetailDto.picList;
                // setImage runs only for a non-empty list; an empty or missing list leaves the
                // grid with no adapter.
                if (mPicList == null || mPicList.size() == 0) {
                }
                else {
                    setImage();

                }

                // 附件
                mPrcFileList = wt0040MonthlyPrcDetailDto.fileList;

                if (mPrcFileList == null || mPrcFileList.size() == 0) {
                    // No attachments hides the whole attachment block.
                    mllFile.setVisibility(View.GONE);
                }
                else {
                    // Rows are built in the same order as mPrcFileList, so a list position maps
                    // straight to an index in it.
                    List<Map<String, Object>> fileListData = new ArrayList<Map<String, Object>>();
                    for (TSchExtPrcRptFile file : mPrcFileList) {
                        Map<String, Object> map = new HashMap<String, Object>();

                        // 文件名称
                        map.put("fileNm", file.rptFileNm);

                        // 文件路径
                        map.put("path", file.rptFilePath);
                        fileListData.add(map);
                    }

                    // Only the file name is shown in each row; the path is kept in the map but not
                    // drawn.
                    String[] from = { "fileNm" };
                    int[] to = { R.id.tvAT004xFileNm };

                    SimpleAdapter fileAdapter = new SimpleAdapter(getApplicationContext(), fileListData,
                            R.layout.item_at004x_file_list, from, to);
                    mlvAt0048Attachment.setAdapter(fileAdapter);

                    // Called after setAdapter, since the height is worked out from the rows.
                    ListViewUtil.setListViewHeightBasedOnChildren(mlvAt0048Attachment);

                    // Each click sets the download folder and then downloads and opens the
                    // attachment at that position.
                    mlvAt0048Attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 下载文件路径设置
                            mDownloadFilePath = FileUtil.getTempDocPath("wt0040");

                            // 下载并打开文件
                            downLoadAndGoFile(position);
                        }
                    });
                }
                break;
            //老师评语成功后
            case "setMonthlyInfo":
                Intent intent = new Intent();
                // Sends KBN_CHECK_PRC back to the screen that started this one, then closes the
                // detail screen.
                setResult(KBN_CHECK_PRC, intent);
                finish();
                break;
            // The share title is the monthly-report string followed by the month shown in the
            // title row. The raw reply is passed to ShareUtil together with the report text.
            case "getShareMonthRptUrl":
                //分享
                String monthlyShareTitle = new StringBuilder(getString(R.string.common_monthly_report)).append(
                        tvAT0048Title.getText()).toString();
                ShareUtil.showShare(this.getActivity(), retJson, monthlyShareTitle, mllShareParentView, tvAT0048MonthlyComment
                        .getText().toString());
                break;
            default:
                break;
            }
        }

    }

    //自定义图片适配器
    private class GridViewAdapter extends SimpleAdapter {
        /**
         * Same list object as mAdapterList; getView reads each row from it by position.
         */
        private List<? extends Map<String, ?>> listData   = null;
        /**
         * Last view returned for each position, keyed by the position as a string.
         */
        private Map<String, View>              positionMap = new HashMap<String, View>();
        private LayoutInflater                 inflater;

        public GridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            listData = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Holder stored as the cell's plain tag, so a recycled cell does not look up its ImageView
         * again.
         */
        public final class ViewCache {
            public ImageView imageView1;
        }

        /**
         * Builds or reuses a cell, then shows either a placeholder or an asynchronously loaded
         * thumbnail for the row at this position.
         */
        @SuppressLint("InflateParams")
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            String pos = String.valueOf(position);
            ViewCache cache = null;
            if (convertView == null) {
                // Inflated with no parent; the grid attaches it.
                convertView = inflater.inflate(R.layout.item_at004x_grid_item, null);
                cache = new ViewCache();
                cache.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(cache);
            }
            else {
                cache = (ViewCache) convertView.getTag();
            }

            // Row maps come from setImage, so "thumbRelativeUrl" and "type" hold Strings or null.
            Map<String, Object> map = (Map<String, Object>) listData.get(position);
            String thumbImg = (String) map.get("thumbRelativeUrl");
            final String videoFlg = (String) map.get("type");
            // The cell is tagged with its thumbnail (under its id: its plain tag holds the
            // ViewCache), so a late load for the file a reused cell showed before is dropped.
            cache.imageView1.setTag(R.id.imageView1, thumbImg);
            // With no thumbnail, the placeholder is picked by type: the video one for "1",
            // otherwise the picture one.
            if (StringUtil.isBlank(thumbImg)) {
                if (StringUtil.isEquals("1", videoFlg)) {
                    cache.imageView1.setImageResource(R.drawable.common_no_video_1);

                }
                else {
                    cache.imageView1.setImageResource(R.drawable.common_no_pic_1);
                }
            }
            else {
                // The load ends in onBmpGot, which checks the tag set above before drawing.
                getImg(thumbImg, cache.imageView1, videoFlg);
            }
            // Records the view now showing this position, replacing any earlier entry.
            positionMap.put(pos, convertView);
            return convertView;
        }
    }
}
