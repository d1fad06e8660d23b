/*
 * Shows one daily practice report, fetched by the "rptId" intent extra, and lets a teacher rate
 * and comment on it or share it once it has been reviewed. onIcCreate binds the views and then
 * queues a "getDailyInfo" request on asyncThreadPool. Every service reply returns through
 * onResultReceived, which branches on the method name: it fills the text fields, chooses read-only
 * or editable review mode from the role and the report's teaConfirmFlg, and builds the picture
 * grid and attachment list. Thumbnails load asynchronously through getImg, and attachments are
 * downloaded before they are opened. A successful "setDailyInfo" submit returns KBN_CHECK_PRC and
 * closes the screen.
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

import cn.com.fenlatro.framework.db.entity.TSchExtPrcDailyRpt;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcPicVideoFile;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcRptFile;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.intent.OpenFileIntent;
import cn.com.fenlatro.xiaoqi.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.xiaoqi.tea.constants.ZjyRole;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040DailyPrcDetailDto;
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
 * 查询日报详细
 */
public class AT0046 extends SchBaseActivity implements AT004xConst {

    private ImageButton mibBackOrMenu;                  // 返回

    private TextView mtvAT0046CompanyEmp;               // 企业职员
    private TextView mtvAT0046CmpAgreeDate;             // 企业批阅日期
    private TextView mtvAT0046TeaAgreeDate;             // 老师批阅日期
    private TextView mtvAT0046SchRemarkDone;            // 老师点评显示
    private TextView mtvTitle;                          // 标题
    private ImageButton mibAddOrEdit;                   // 分享
    private Button mbtnAddOrEdit;                       // 批阅按钮
    private GridView gridView1;
    private LinearLayout mllSchAgreeTime;               // 老师批阅日期显示框
    private LinearLayout mllFile;                       // 附件参照画面
    private ListView mlvAt0046Attachment;               // 附件参照
    private RatingBar mrbCmpRemarkStar;                 // 企业星级显示
    private RatingBar mrbTeaRemarkStar;                 // 老师星级显示
    private LinearLayout mllShareParentView;            // 日报分享布局

    private TextView tvAT0046DailyComment;              // 日报内容
    private EditText metAT0046TeaComment;               // 老师点评

    private TextView tvAT0046Title;                     // 标题
    private TextView tvAT0046CreateDate;                // 生成日期
    private TextView tvAT0046EmpComment;                // 企业点评

    /**
     * Role id from the intent. It is compared with the FDY role in onResultReceived to decide
     * whether the review controls can ever be editable.
     */
    private String mRoleId;

    /**
     * Backing rows for the picture grid, one map per picture. It is never cleared, so each
     * setImage call adds to whatever rows are already there.
     */
    private List<Map<String, Object>> mAdapterList = new ArrayList<Map<String, Object>>();
    /**
     * Pictures and videos from the last "getDailyInfo" reply. Grid positions index straight into
     * this list, so it must stay in the same order as mAdapterList.
     */
    private List<TSchExtPrcPicVideoFile> mPicList;
    /**
     * Attachments from the last "getDailyInfo" reply. A list row's position is used as the index
     * into this list when downloading.
     */
    private List<TSchExtPrcRptFile> mPrcFileList;
    /**
     * Local folder for attachment downloads. It is set in the attachment click handler just before
     * downLoadAndGoFile reads it.
     */
    private String mDownloadFilePath;

    WebServiceTool webServiceTool;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to mtvTitle, which is only
        // assigned in initView.
        setContentView(R.layout.activity_at0046);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mRoleId = intent.getStringExtra("roleId");
        String teaConfirmFlg = intent.getStringExtra("teaConfirmFlg");

        // The resource title set in initView is replaced only when no teaConfirmFlg extra was
        // passed.
        if (StringUtil.isEmpty(teaConfirmFlg)) {
            mtvTitle.setText("日报详细");
        }

        // The reply arrives later in onResultReceived under "getDailyInfo". Nothing on screen is
        // filled until then.
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "rptId", this.getIntent().getStringExtra("rptId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getDailyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        mllFile = (LinearLayout) this.findViewById(R.id.llFile);
        // Focus goes to a placeholder view so the comment EditText does not take focus, and bring
        // up the keyboard, when the screen opens.
        findViewById(R.id.text_notuse).requestFocus();
        tvAT0046Title = (TextView) this.findViewById(R.id.tvAT0046Date);
        tvAT0046CreateDate = (TextView) this.findViewById(R.id.tvAT0046PrcWriteTime);
        tvAT0046DailyComment = (TextView) this.findViewById(R.id.tvAT0046PrcComment);
        tvAT0046EmpComment = (TextView) this.findViewById(R.id.tvAT0046CompanyRemark);
        metAT0046TeaComment = (EditText) this.findViewById(R.id.tvAT0046SchRemark);
        metAT0046TeaComment.clearFocus();
        mtvAT0046CompanyEmp = (TextView) this.findViewById(R.id.tvAT0046CompanyEmp);
        mtvAT0046CmpAgreeDate = (TextView) this.findViewById(R.id.tvAT0046CmpAgreeDate);
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0046));
        mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibAddOrEdit);
        // The share button stays hidden until onResultReceived finds that the report has been
        // reviewed, or that the user has the FDY role.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mrbCmpRemarkStar = (RatingBar) this.findViewById(R.id.rbAT0046CompanyRemarkStar);
        mrbTeaRemarkStar = (RatingBar) this.findViewById(R.id.rbAT0046SchRemarkStar);
        mbtnAddOrEdit = (Button) this.findViewById(R.id.btnAddOrEdit);
        gridView1 = (GridView) this.findViewById(R.id.gridView1);
        mlvAt0046Attachment = (ListView) this.findViewById(R.id.lvAt0046Attachment);
        mllSchAgreeTime = (LinearLayout) this.findViewById(R.id.llSchAgreeTime);
        mtvAT0046TeaAgreeDate = (TextView) this.findViewById(R.id.tvAT0046TeaAgreeDate);
        mtvAT0046SchRemarkDone = (TextView) this.findViewById(R.id.tvAT0046SchRemarkDone);
        mllShareParentView = (LinearLayout) this.findViewById(R.id.llShareParentView);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mbtnAddOrEdit.setOnClickListener(this);
        mibAddOrEdit.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is outside its
     * on-screen box. For example, a box at left 40, top 300 with width 200 and height 50 spans x
     * 40–240 and y 300–350. A touch at (100, 320) returns false, and a touch at (100, 400) returns
     * true. The bounds are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = new int[2];
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Three buttons share this handler. One goes back, one submits the review after a
        // confirmation dialog, and one asks the server for a share link.
        if (v.getId() == R.id.ibBackOrMenu) {
            this.onBackPressed();
        } else if (v.getId() == R.id.btnAddOrEdit) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getMessage("_0009", getResources().getString(R.string.v10153)));
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checks run in order: a rating of zero is rejected first, then an empty
                    // comment. An empty comment turns the field's hint red instead of showing an
                    // error message.
                    if (mrbTeaRemarkStar.getRating() == 0.0f) {
                        showErrorMsg(AT0046.this.getMessage("_0001", getResources().getString(R.string.v10086)));
                    } else if (StringUtil.isEmpty(metAT0046TeaComment.getText().toString())) {
                        metAT0046TeaComment.setHint(AT0046.this.getMessage("_0001", getResources().getString(R.string.v10087)));
                        metAT0046TeaComment.setHintTextColor(getResources().getColor(R.color.red));
                    } else {
                        JSONObject param = new JSONObject();
                        AT0046.this.setJSONObjectItem(param, "rptId", AT0046.this.getIntent().getStringExtra("rptId"));
                        // The rating is truncated to an int, so 3.5 stars is sent as "3".
                        AT0046.this.setJSONObjectItem(param, "teaJudgeStarCnt", String.valueOf((int) mrbTeaRemarkStar.getRating()));
                        AT0046.this.setJSONObjectItem(param, "teaRemark", metAT0046TeaComment.getText().toString());
                        AT0046.this.setJSONObjectItem(param, "teaNm", AT0046.this.getTeaDto().name);

                        // When this request succeeds, onResultReceived gets "setDailyInfo", which
                        // sets the result and finishes the activity.
                        WebServiceTool wst = new WebServiceTool(AT0046.this, param, "wt0040", "setDailyInfo");
                        wst.setOnResultReceivedListener(AT0046.this);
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
            builder.create().show();

        } else if (v.getId() == R.id.ibAddOrEdit) {
            // The reply comes back as "getShareDailyRptUrl". Its JSON text is passed whole to
            // ShareUtil as the share content.
            JSONObject param = new JSONObject();
            String rptId = this.getIntent().getStringExtra("rptId");
            super.setJSONObjectItem(param, "rptId", rptId);

            WebServiceTool wst = new WebServiceTool(this.getActivity(), param, "ws0040", "getShareDailyRptUrl");
            wst.setOnResultReceivedListener(this);
            asyncThreadPool.execute(wst);
        }
    }
    /**
     *
     *功能：设置图片
     */
    private void setImage() {
        // Each picture becomes a row whose keys GridViewAdapter reads: "thumbRelativeUrl" for the
        // thumbnail and "type" for the video flag.
        for (TSchExtPrcPicVideoFile picFile : mPicList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fileNm", picFile.fileName);
            map.put("path", picFile.savePath);
            map.put("thumbRelativeUrl", picFile.thumbPath);
            // With a null view, this only starts the thumbnail download. No listener is attached,
            // so nothing is drawn from this call.
            getImg(picFile.thumbPath, null, null);
            map.put("type", picFile.videoFlg);
            mAdapterList.add(map);
        }

        GridViewAdapter simpleAdapter = new GridViewAdapter(this, mAdapterList, R.layout.item_at004x_grid_item,
                new String[] {"itemImage"}, new int[] {R.id.imageView1});

        gridView1.setAdapter(simpleAdapter);
        ListViewUtil.setGridViewHeightBasedOnChildren(gridView1, 3);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A videoFlg of "1" opens the file from the server through OpenFileIntent. Any
                // other value opens ShowBigPicDL with the joined server URL and the "wt0040"
                // program id.
                if (StringUtil.isEquals("1", mPicList.get(position).videoFlg)) {
                    Intent it = OpenFileIntent.getOpenFileIntent(AT0046.this, StringUtil.getJoinString(serverUrl, mPicList.get(position).savePath));
                    startActivity(it);
                } else {
                    Intent intent = new Intent(AT0046.this, ShowBigPicDL.class);
                    String imgUrlStr = new StringBuilder(serverUrl).append(mPicList.get(position).savePath).toString();
                    intent.putExtra("path", imgUrlStr);
                    intent.putExtra("prgId", "wt0040");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     *获取图片
     *@param filePath	图片路径
     *@param iv			imageview控件
     *@param videoFlg	图片类型
     */
    private void getImg(String filePath, final ImageView iv, String videoFlg) {
        // A blank path does nothing. Otherwise the URL is serverUrl, then "/", then the path, and
        // the download runs on asyncThreadPool.
        if (!StringUtil.isBlank(filePath)) {
            String thumbUrlStr = new StringBuilder(serverUrl).append("/").append(filePath).toString();
            try {
                URL url = new URL(thumbUrlStr);
                // The cached file name is the text after the last "/". For example, "rpt/12/a.jpg"
                // becomes "a.jpg", and a path with no "/" is used as it is.
                ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(this, url, FileUtil.getTempImageThumb("wt0040"), filePath.substring(filePath.lastIndexOf("/") + 1));
                if (null != iv) {
                    abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
                        @Override
                        public void onBmpGot(Bitmap bmp) {
                            // The bitmap is drawn only if the view is still tagged with this path.
                            // A recycled grid cell that has since been bound to another picture
                            // ignores the late result.
                            if (filePath.equals(iv.getTag(R.id.imageView1))) {
                                ImageUtil.setScaledImg(iv, bmp, iv.getWidth(), iv.getHeight());
                            }
                        }

                        @Override
                        public void onLoadBmpFailed() {

                        }
                    });
                }
                asyncThreadPool.execute(abm);
            } catch (MalformedURLException e) {
                // If the URL cannot be parsed, the view shows the no-video or no-picture
                // placeholder, chosen by the same "1" flag used for videos.
                if (StringUtil.isEquals("1", videoFlg)) {// 视频
                    iv.setImageResource(R.drawable.common_no_video_1);
                } else {
                    iv.setImageResource(R.drawable.common_no_pic_1);
                }
                Log.e("at0046", "图片url不正确");
            }
        }
    }

    /**
     * 附件下载
     *@param i 附件位置
     */
    private void downLoadAndGoFile(final int i) {
        // The file is saved under mDownloadFilePath with the attachment's own name. The source URL
        // is serverUrl joined to its stored path.
        DownloadUtil dlFile = new DownloadUtil(mDownloadFilePath, mPrcFileList.get(i).rptFileNm, StringUtil.getJoinString(serverUrl,
                mPrcFileList.get(i).rptFilePath), this);
        // 设置下载事件监听
        dlFile.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
            @Override
            public void downloadStart(int dataLength) {

            }

            @Override
            public void downloadProgress(int loadCount) {

            }

            @Override
            public void downloadEnd() {
                Intent it = OpenFileIntent.getOpenFileIntent(AT0046.this, StringUtil.getJoinString(mDownloadFilePath, mPrcFileList.get(i).rptFileNm));
                startActivity(it);
            }
        });
        dlFile.start();
    }

    //图片适配器
    private class GridViewAdapter extends SimpleAdapter {

        /**
         * The same list that was passed to SimpleAdapter. getView reads rows from it directly.
         */
        private List<? extends Map<String, ?>> listData = null;

        private Map<String, View> positionMap = new HashMap<String, View>();

        private LayoutInflater inflater;

        public GridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            listData = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates its own layout and sets the ImageView itself, so SimpleAdapter's own binding is
         * not used for these cells. Recycled cells reuse the ViewCache stored in the view's plain
         * tag.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            String pos = String.valueOf(position);
            ViewCache cache = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_at004x_grid_item, null);
                cache = new ViewCache();
                cache.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) listData.get(position);
            String thumbImg = (String) map.get("thumbRelativeUrl");
            String videoFlg = (String) map.get("type");
            // The cell is tagged with its thumbnail (under its id: its plain tag holds the
            // ViewCache), so a late load for the file a reused cell showed before is dropped.
            cache.imageView1.setTag(R.id.imageView1, thumbImg);
            // A row without a thumbnail gets a placeholder chosen by its video flag, and no
            // download is started.
            if (StringUtil.isBlank(thumbImg)) {
                if (StringUtil.isEquals("1", videoFlg)) {
                    cache.imageView1.setImageResource(R.drawable.common_no_video_1);
                } else {
                    cache.imageView1.setImageResource(R.drawable.common_no_pic_1);
                }
            } else {
                getImg(thumbImg, cache.imageView1, videoFlg);
            }
            positionMap.put(pos, convertView);

            return convertView;
        }

        public final class ViewCache {
            public ImageView imageView1;
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (wsMethod == null || StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            return;
        }
        switch (wsMethod) {
        case "getShareDailyRptUrl":
            // The share title is the "daily report" string followed by the report date shown in
            // the title view.
            String dailyShareTitle = new StringBuilder(this.getString(R.string.common_daily_report)).append(tvAT0046Title.getText()).toString();
            ShareUtil.showShare(this.getActivity(), retJson, dailyShareTitle, mllShareParentView,
                    tvAT0046DailyComment.getText().toString());
            break;
        case "getDailyInfo":
            // The reply is parsed into the detail DTO. The report itself fills the date, content
            // and company fields before the review mode is chosen.
            Wt0040DailyPrcDetailDto wt0040DailyPrcDetailDto = (Wt0040DailyPrcDetailDto) WSHelper.getResData(retJson,
                    new TypeToken<Wt0040DailyPrcDetailDto>() {
                    }.getType());
            TSchExtPrcDailyRpt dailyInfo = wt0040DailyPrcDetailDto.tPrcDailyRpt;

            tvAT0046Title.setText(dailyInfo.rptDate);
            tvAT0046CreateDate.setText(dailyInfo.createDt);
            tvAT0046DailyComment.setText(dailyInfo.rptContent);
            tvAT0046EmpComment.setText(dailyInfo.empRemark);
            mtvAT0046CompanyEmp.setText(dailyInfo.empNm);
            mtvAT0046CmpAgreeDate.setText(dailyInfo.empConfirmDt);

            // FDY users always get the read-only view, with the saved teacher remark and the share
            // button. Other users get that view only when teaConfirmFlg is "1". Otherwise the
            // comment field and submit button stay usable.
            if (!StringUtil.isEquals(mRoleId, ZjyRole.FDY.getRoleId())) {
                if (StringUtil.isEquals(dailyInfo.teaConfirmFlg, "1")) {
                    mrbTeaRemarkStar.setIsIndicator(true);
                    mbtnAddOrEdit.setVisibility(View.GONE);
                    mllSchAgreeTime.setVisibility(View.VISIBLE);
                    mtvAT0046TeaAgreeDate.setText(dailyInfo.teaConfirmDt);
                    mtvAT0046SchRemarkDone.setVisibility(View.VISIBLE);
                    metAT0046TeaComment.setVisibility(View.GONE);
                    mtvAT0046SchRemarkDone.setText(dailyInfo.teaRemark);
                    mibAddOrEdit.setVisibility(View.VISIBLE);
                    mibAddOrEdit.setImageResource(R.drawable.common_share_orange);
                } else {
                    // Nothing has been reviewed yet, so the text view for a saved remark is hidden
                    // and the editable comment field stays visible.
                    mtvAT0046SchRemarkDone.setVisibility(View.GONE);
                }
            } else {
                mrbTeaRemarkStar.setIsIndicator(true);
                mbtnAddOrEdit.setVisibility(View.GONE);
                mllSchAgreeTime.setVisibility(View.VISIBLE);
                mtvAT0046TeaAgreeDate.setText(dailyInfo.teaConfirmDt);
                mtvAT0046SchRemarkDone.setVisibility(View.VISIBLE);
                metAT0046TeaComment.setVisibility(View.GONE);
                mtvAT0046SchRemarkDone.setText(dailyInfo.teaRemark);
                mibAddOrEdit.setVisibility(View.VISIBLE);
                mibAddOrEdit.setImageResource(R.drawable.common_share_orange);
            }

            // Null or zero star counts are skipped, so the bars keep their initial rating. A zero
            // teacher rating is what the submit check treats as missing.
            if (dailyInfo.empJudgeStarCnt != null && dailyInfo.empJudgeStarCnt != 0) {
                mrbCmpRemarkStar.setRating(dailyInfo.empJudgeStarCnt);
            }

            if (dailyInfo.teaJudgeStarCnt != null && dailyInfo.teaJudgeStarCnt != 0) {
                mrbTeaRemarkStar.setRating(dailyInfo.teaJudgeStarCnt);
            }

            mPicList = wt0040DailyPrcDetailDto.picList;
            // The grid is built only when pictures exist. Otherwise it keeps its empty state.
            if (mPicList != null && mPicList.size() != 0) {
                setImage();
            }

            // 附件
            mPrcFileList = wt0040DailyPrcDetailDto.fileList;
            // With no attachments, the whole attachment section is hidden. Otherwise each file
            // becomes a row showing only its name, in the same order as mPrcFileList.
            if (mPrcFileList == null || mPrcFileList.size() == 0) {
                mllFile.setVisibility(View.GONE);
            } else {
                List<Map<String, Object>> fileListData = new ArrayList<Map<String, Object>>();
                for (TSchExtPrcRptFile file : mPrcFileList) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileNm", file.rptFileNm);
                    map.put("path", file.rptFilePath);
                    fileListData.add(map);
                }
                String[] from = { "fileNm" };
                int[] to = { R.id.tvAT004xFileNm };

                SimpleAdapter fileAdapter = new SimpleAdapter(getApplicationContext(), fileListData, R.layout.item_at004x_file_list, from, to);
                mlvAt0046Attachment.setAdapter(fileAdapter);
                ListViewUtil.setListViewHeightBasedOnChildren(mlvAt0046Attachment);
                mlvAt0046Attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The download folder is fetched on each click, right before
                        // downLoadAndGoFile uses it.
                        mDownloadFilePath = FileUtil.getTempDocPath("wt0040");
                        downLoadAndGoFile(position);
                    }
                });
            }
            break;
        case "setDailyInfo":
            // KBN_CHECK_PRC tells the calling screen that the review was saved. This activity then
            // closes.
            Intent intent = new Intent();
            setResult(KBN_CHECK_PRC, intent);
            finish();
            break;
        }

    }

}
