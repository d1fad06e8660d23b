/*
 * Shows one weekly report, lets the user rate and remark on it, and offers a share button once it
 * is read-only. On create, the screen asks the wt0040 service for the report by the rptId from the
 * intent's "bundle" extra. Every web call runs on asyncThreadPool and comes back through
 * onResultReceived, which switches on the method name. The getWeeklyInfo reply fills the texts,
 * star bars, thumbnail grid and attachment list. setWeeklyInfo returns a result and closes the
 * screen. getShareWeekRptUrl opens the share panel. The role id and the report's teaConfirmFlg
 * decide whether the remark area is editable or read-only.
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

import cn.com.fenlatro.framework.db.entity.TSchExtPrcPicVideoFile;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcRptFile;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcWeeklyRpt;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.intent.OpenFileIntent;
import cn.com.fenlatro.xiaoqi.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.xiaoqi.tea.constants.ZjyRole;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040WeeklyPrcDetailDto;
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
 * 画面处理Bis（AT0047）
 */
public class AT0047 extends SchBaseActivity implements AT004xConst {

    /**
     * Attachment section; it is hidden when the reply carries no attachment files.
     */
    private LinearLayout mllFile;
    /**
     * Parent view handed to ShareUtil.showShare when the share URL arrives.
     */
    private LinearLayout mllShareParentView;
    private TextView tvAT0047Title;
    private TextView tvAT0047CreateDate;
    private TextView tvAT0047WeeklyComment;
    private TextView tvAT0047EmpComment;
    private TextView mtvAT0047CompanyEmp;
    /**
     * Editable remark. If it is empty on submit, its hint becomes the red error message; it is
     * hidden once the report is read-only.
     */
    private EditText metAT0047TeaComment;
    private TextView mtvAT0047StartEndDay;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    /**
     * Header image button. It stays invisible until the report is shown read-only, then gets the
     * share icon and requests the share URL.
     */
    private ImageButton mibAddOrEdit;
    private RatingBar mrbCmpRemarkStar;
    /**
     * The user's own star rating; a rating of 0 blocks submitting, and it becomes indicator-only
     * when read-only.
     */
    private RatingBar mrbTeaRemarkStar;
    private TextView mtvAT0047CmpAgreeDate;
    private TextView mtvAT0047TeaAgreeDate;
    /**
     * Read-only remark text that replaces the EditText when the report is confirmed or the role is
     * FDY.
     */
    private TextView mtvAT0047SchRemarkDone;
    private Button mbtnAddOrEdit;
    private GridView gridView1;
    /**
     * Picture and video entries from the getWeeklyInfo reply; grid click positions index straight
     * into this list.
     */
    private List<TSchExtPrcPicVideoFile> mPicList;
    /**
     * Attachment entries from the getWeeklyInfo reply; attachment list positions index straight
     * into this list.
     */
    private List<TSchExtPrcRptFile> mPrcFileList;
    private ListView mlvAt0047Attachment;
    private LinearLayout mllSchAgreeTime;
    /**
     * Grid rows built from mPicList with keys fileNm, path, thumbRelativeUrl and type;
     * GridViewAdapter reads only the last two.
     */
    private List<Map<String, Object>> mAdapterList = new ArrayList<>();
    /**
     * Taken from the "roleId" intent extra and compared with ZjyRole.FDY to pick the read-only
     * layout.
     */
    private String mRoleId;
    /**
     * Target folder for attachment downloads; each list click sets it before downLoadAndGoFile
     * reads it.
     */
    private String mDownloadFilePath;

    /**
     * initView must run first because initData writes mtvTitle and the later reply writes into the
     * views found there; listeners are attached last.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at0047);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    /**
     * Reads teaConfirmFlg and rptId from the "bundle" extra, which must be present because
     * getString is called on it directly; only rptId is sent.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String teaConfirmFlg = intent.getBundleExtra("bundle").getString("teaConfirmFlg");
        mRoleId = intent.getStringExtra("roleId");

        // A null or empty flag overrides the resource title set in initView with a fixed detail
        // title.
        if (StringUtil.isEmpty(teaConfirmFlg)) {
            mtvTitle.setText("周报详细");
        }
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "rptId", getIntent().getBundleExtra("bundle").getString("rptId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getWeeklyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        // The reply arrives in onResultReceived under "getWeeklyInfo".
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mllFile = (LinearLayout) findViewById(R.id.llFile);
        // Gives the initial focus to this view, so focus does not start on the remark field.
        findViewById(R.id.text_notuse).requestFocus();
        tvAT0047Title = (TextView) findViewById(R.id.tvAT0047YearAndWeek);
        tvAT0047CreateDate = (TextView) findViewById(R.id.tvAT0047PrcWriteTime);
        tvAT0047WeeklyComment = (TextView) findViewById(R.id.tvAT0047PrcComment);
        tvAT0047EmpComment = (TextView) findViewById(R.id.tvAT0047CompanyRemark);
        metAT0047TeaComment = (EditText) findViewById(R.id.tvAT0047SchRemark);
        mtvAT0047StartEndDay = (TextView) findViewById(R.id.tvAT0047StartEndDay);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0047));
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // Hidden until the getWeeklyInfo reply shows the report as read-only.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mrbCmpRemarkStar = (RatingBar) findViewById(R.id.rbAT0047CompanyRemarkStar);
        mrbTeaRemarkStar = (RatingBar) findViewById(R.id.rbAT0047SchRemarkStar);
        mtvAT0047CmpAgreeDate = (TextView) findViewById(R.id.tvAT0047CmpAgreeDate);
        mbtnAddOrEdit = (Button) findViewById(R.id.btnAddOrEdit);
        gridView1 = (GridView) findViewById(R.id.gridView1);
        mlvAt0047Attachment = (ListView) findViewById(R.id.lvAt0047Attachment);
        mllSchAgreeTime = (LinearLayout) findViewById(R.id.llSchAgreeTime);
        mtvAT0047TeaAgreeDate = (TextView) findViewById(R.id.tvAT0047TeaAgreeDate);
        mtvAT0047SchRemarkDone = (TextView) findViewById(R.id.tvAT0047SchRemarkDone);
        mtvAT0047CompanyEmp = (TextView) findViewById(R.id.tvAT0047CompanyEmp);
        mllShareParentView = (LinearLayout) findViewById(R.id.llShareParentView);
    }

    @Override
    public void setOnClickListener() {
        // The activity handles all three clicks in onClick.
        mibBackOrMenu.setOnClickListener(this);
        mbtnAddOrEdit.setOnClickListener(this);
        mibAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddOrEdit:
                // Submitting first asks for confirmation; the rating and remark are checked only
                // after the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(this.getMessage("_0009", this.getResources().getString(R.string.v10153)));
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rating of 0 shows an error and sends nothing.
                        if (mrbTeaRemarkStar.getRating() == 0) {
                            showErrorMsg(getMessage("_0001", getResources().getString(R.string.v10086)));
                        } else if (StringUtil.isEmpty(metAT0047TeaComment.getText().toString())) {
                            metAT0047TeaComment.setHint(getMessage("_0001",
                                    getResources().getString(R.string.v10087)));
                            metAT0047TeaComment.setHintTextColor(getResources().getColor(R.color.red));
                        } else {
                            JSONObject param = new JSONObject();
                            setJSONObjectItem(param, "teaJudgeStarCnt",
                                    String.valueOf((int) mrbTeaRemarkStar.getRating()));
                            setJSONObjectItem(param, "teaRemark", metAT0047TeaComment.getText().toString());
                            setJSONObjectItem(param, "rptId",
                                    getIntent().getBundleExtra("bundle").getString("rptId"));
                            setJSONObjectItem(param, "teaNm", getTeaDto().name);
                            WebServiceTool wst = new WebServiceTool(AT0047.this, param, "wt0040",
                                    "setWeeklyInfo");
                            wst.setOnResultReceivedListener(AT0047.this);
                            // On success the "setWeeklyInfo" reply sets the result and finishes
                            // the screen.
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
                break;
            case R.id.ibBackOrMenu:
                this.onBackPressed();
                break;
            case R.id.ibAddOrEdit:
                // Share request for the same rptId; the reply text is passed unchanged to
                // ShareUtil as the share content.
                JSONObject param = new JSONObject();
                String rptId = getIntent().getBundleExtra("bundle").getString("rptId");
                super.setJSONObjectItem(param, "rptId", rptId);
                WebServiceTool wst = new WebServiceTool(getActivity(), param, "ws0040",
                        "getShareWeekRptUrl");
                wst.setOnResultReceivedListener(this);
                asyncThreadPool.execute(wst);
                break;
        }
    }

    /**
     * On ACTION_DOWN, hides the soft keyboard when an EditText has focus and the touch lands
     * outside it, then dispatches as usual. Other actions go to the window first and fall back to
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View // 一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for an EditText touched outside its window bounds; the bounds are
     * exclusive. Example: a field at left 100, top 200, size 300 by 50 keeps the keyboard for
     * 100<x<400 and 200<y<250, but x=100 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * Entries are appended to mAdapterList and never replaced. Grid positions line up with
     * mPicList only while mAdapterList starts out empty.
     */
    private void setImage() {

        // Adds one row per entry in mPicList order; the videoFlg value is stored under "type" for
        // the placeholder choice.
        for (TSchExtPrcPicVideoFile picFile : mPicList) {
            Map<String, Object> map = new HashMap<>();
            map.put("fileNm", picFile.fileName);
            map.put("path", picFile.savePath);
            map.put("thumbRelativeUrl", picFile.thumbPath);
            // Called with no view, so no listener is attached and nothing is displayed from this
            // load; the cells load their own images in getView.
            AT0047.this.getImg(picFile.thumbPath, null, null);
            map.put("type", picFile.videoFlg);
            mAdapterList.add(map);
        }

        // getView is overridden without calling super, so the from/to binding is never applied;
        // cells are filled from thumbRelativeUrl instead.
        GridViewAdapter simpleAdapter = new GridViewAdapter(this, mAdapterList, R.layout.item_at004x_grid_item,
                new String[] {"itemImage"}, new int[] {R.id.imageView1});
        gridView1.setAdapter(simpleAdapter);
        // Sizes the grid height from its children, passing 3 as the column count.
        ListViewUtil.setGridViewHeightBasedOnChildren(gridView1, 3);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A videoFlg of "1" opens the file with serverUrl and savePath joined with no
                // separator; any other value opens ShowBigPicDL with the same joined path.
                if (StringUtil.isEquals("1", mPicList.get(position).videoFlg)) {
                    Intent it = OpenFileIntent.getOpenFileIntent(AT0047.this,
                            StringUtil.getJoinString(serverUrl, mPicList.get(position).savePath));
                    startActivity(it);
                } else {

                    Intent intent = new Intent(AT0047.this, ShowBigPicDL.class);
                    String imgUrlStr = new StringBuilder(serverUrl).append(mPicList.get(position).savePath)
                            .toString();
                    intent.putExtra("path", imgUrlStr);
                    intent.putExtra("prgId", "wt0040");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Blank paths do nothing. Otherwise the URL is serverUrl, "/" and the path: thumbPath
     * "pic/a.jpg" gives serverUrl + "/pic/a.jpg". The load is saved in the wt0040 temp thumb
     * folder under the text after the last "/" ("a.jpg"), or under the whole path if there is no
     * slash.
     */
    private void getImg(String filePath, final ImageView iv, final String videoFlg) {
        if (!StringUtil.isBlank(filePath)) {
            String thumbUrlStr = new StringBuilder(serverUrl).append("/").append(filePath).toString();
            try {
                URL url = new URL(thumbUrlStr);
                ImageUtil.AsyncBitMap abm = new ImageUtil.AsyncBitMap(this, url,
                        FileUtil.getTempImageThumb("wt0040"),
                        filePath.substring(filePath.lastIndexOf("/") + 1));
                // Only a call from getView passes a view, so only those loads set an image.
                if (null != iv) {
                    abm.setOnBmpGotListener(new ImageUtil.AsyncBitMap.OnBmpGotListener() {
                        @Override
                        public void onBmpGot(Bitmap bmp) {
                            // Compares the bitmap's path with the tag getView set on this cell,
                            // and scales the bitmap to the cell's current size.
                            if (filePath.equals(iv.getTag(R.id.imageView1))) {
                                ImageUtil.setScaledImg(iv, bmp, iv.getWidth(), iv.getHeight());
                            }
                        }

                        // A failed load leaves the cell's current image in place.
                        @Override
                        public void onLoadBmpFailed() {
                            // is nothing
                        }
                    });
                }

                asyncThreadPool.execute(abm);
            } catch (MalformedURLException e) {
                if (StringUtil.isEquals("1", videoFlg)) {
                    iv.setImageResource(R.drawable.common_no_video_1);
                } else {
                    iv.setImageResource(R.drawable.common_no_pic_1);
                }
                Log.e("at0047", "图片url不正确");
            }
        }
    }

    /**
     * 图片列表适配器
     */
    private class GridViewAdapter extends SimpleAdapter {

        // 数据List
        private List<? extends Map<String, ?>> listData = null;
        /**
         * Holds the cell's image view so a recycled cell skips findViewById.
         */
        public final class ViewCache {
            public ImageView imageView1;
        }

        /**
         * Last view returned for each position, keyed by the position as a string; each getView
         * overwrites its entry.
         */
        private Map<String, View> positionMap = new HashMap<>();
        private LayoutInflater inflater;// 加载布局的xml文件

        /**
         * 构造方法
         * 
         * @param context
         *            上下文
         * @param data
         *            数据List
         * @param resource
         *            布局资源ID
         * @param from
         *            KEY
         * @param to
         *            VALUE
         */
        @SuppressWarnings("unchecked")
        public GridViewAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            // Keeps the data list so getView can read each row's map by position.
            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.SimpleAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given one; otherwise it inflates the cell and stores a
            // ViewCache as its plain tag.
            String pos = String.valueOf(position);
            ViewCache cache;
            if (convertView == null) {

                // Inflated with no parent, so the item layout's own root is the cell view.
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
            // A blank thumbnail gets a placeholder at once (video or picture by the "type" flag);
            // otherwise getImg loads it asynchronously into the cell.
            if (StringUtil.isBlank(thumbImg)) {
                if (StringUtil.isEquals("1", videoFlg)) {
                    cache.imageView1.setImageResource(R.drawable.common_no_video_1);
                } else {
                    cache.imageView1.setImageResource(R.drawable.common_no_pic_1);
                }
            } else {
                AT0047.this.getImg(thumbImg, cache.imageView1, videoFlg);
            }

            positionMap.put(pos, convertView);

            return convertView;
        }

    }

    /**
     * 下载文件
     * 
     * @param position
     *            文件位置
     */
    private void downLoadAndGoFile(final int position) {

        DownloadUtil dlFile = new DownloadUtil(mDownloadFilePath,
                mPrcFileList.get(position).rptFileNm, StringUtil.getJoinString(
                        serverUrl, mPrcFileList.get(position).rptFilePath),
                this);
        dlFile.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
            // The start and progress callbacks do nothing, so no progress is shown.
            @Override
            public void downloadStart(int fileSize) {
                // is nothing
            }

            @Override
            public void downloadProgress(int downloadedSize) {
                // is nothing
            }

            @Override
            public void downloadEnd() {
                // Opens the downloaded copy at mDownloadFilePath joined with the file name, with
                // the same position captured at click time.
                Intent it = OpenFileIntent.getOpenFileIntent(AT0047.this, StringUtil
                        .getJoinString(mDownloadFilePath, mPrcFileList.get(position).rptFileNm));
                startActivity(it);
            }
        });
        // The transfer starts only here, after the listener is attached, so downloadEnd cannot be
        // missed.
        dlFile.start();
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Replies with no method name are ignored. A "SYSTEM_ERR" reply is dropped for every
        // method, leaving the screen as it is.
        if (null != wsMethod) {
            if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                return;
            }
            switch (wsMethod) {
                case "getWeeklyInfo":
                    // Parses the reply into the detail DTO, which carries the report plus its
                    // picture and file lists.
                    Wt0040WeeklyPrcDetailDto wt0040WeeklyPrcDetailDto = (Wt0040WeeklyPrcDetailDto) WSHelper
                            .getResData(retJson, new TypeToken<Wt0040WeeklyPrcDetailDto>() {
                            }.getType());
                    TSchExtPrcWeeklyRpt weeklyInfo = wt0040WeeklyPrcDetailDto.tPrcWeeklyRpt;
                    // The title joins the at0047Di text, the week number and the at0047Week text;
                    // week 12 gives at0047Di + "12" + at0047Week.
                    tvAT0047Title.setText(
                            StringUtil.getJoinString(getResources().getString(R.string.at0047Di),
                                    weeklyInfo.prcWeek.toString(),
                                    getResources().getString(R.string.at0047Week)));
                    tvAT0047CreateDate.setText(weeklyInfo.createDt);
                    tvAT0047WeeklyComment.setText(weeklyInfo.rptContent);
                    tvAT0047EmpComment.setText(weeklyInfo.empRemark);
                    mtvAT0047CompanyEmp.setText(weeklyInfo.empNm);
                    mtvAT0047CmpAgreeDate.setText(weeklyInfo.empConfirmDt);
                    // The date range joins the left mark, begin date, "~", end date and the right
                    // mark.
                    mtvAT0047StartEndDay.setText(StringUtil.getJoinString(
                            getResources().getString(R.string.at0044_left), weeklyInfo.beginDate,
                            "~", weeklyInfo.endDate,
                            getResources().getString(R.string.at0044_right)));

                    // A null or zero star count leaves the rating bar at its layout default.
                    if (weeklyInfo.empJudgeStarCnt != null && weeklyInfo.empJudgeStarCnt.intValue() != 0) {
                        mrbCmpRemarkStar.setRating(weeklyInfo.empJudgeStarCnt.intValue());
                    }
                    if (weeklyInfo.teaJudgeStarCnt != null && weeklyInfo.teaJudgeStarCnt.intValue() != 0) {
                        mrbTeaRemarkStar.setRating(weeklyInfo.teaJudgeStarCnt.intValue());
                    }
                    // For roles other than FDY, the remark stays editable unless teaConfirmFlg is
                    // "1". FDY always gets the same read-only layout and the share button.
                    if (!StringUtil.isEquals(mRoleId, ZjyRole.FDY.getRoleId())) {
                        if (StringUtil.isEquals(weeklyInfo.teaConfirmFlg, "1")) {
                            mrbTeaRemarkStar.setIsIndicator(true);
                            metAT0047TeaComment.setEnabled(false);
                            mbtnAddOrEdit.setVisibility(View.GONE);
                            mllSchAgreeTime.setVisibility(View.VISIBLE);
                            mtvAT0047TeaAgreeDate.setText(weeklyInfo.teaConfirmDt);
                            mtvAT0047SchRemarkDone.setVisibility(View.VISIBLE);
                            metAT0047TeaComment.setVisibility(View.GONE);
                            mtvAT0047SchRemarkDone.setText(weeklyInfo.teaRemark);
                            mibAddOrEdit.setVisibility(View.VISIBLE);
                            mibAddOrEdit.setImageResource(R.drawable.common_share_orange);
                        } else {
                            mtvAT0047SchRemarkDone.setVisibility(View.GONE);
                        }
                    } else {
                        mrbTeaRemarkStar.setIsIndicator(true);
                        metAT0047TeaComment.setEnabled(false);
                        mbtnAddOrEdit.setVisibility(View.GONE);
                        mllSchAgreeTime.setVisibility(View.VISIBLE);
                        mtvAT0047TeaAgreeDate.setText(weeklyInfo.teaConfirmDt);
                        mtvAT0047SchRemarkDone.setVisibility(View.VISIBLE);
                        metAT0047TeaComment.setVisibility(View.GONE);
                        mtvAT0047SchRemarkDone.setText(weeklyInfo.teaRemark);
                        mibAddOrEdit.setVisibility(View.VISIBLE);
                        mibAddOrEdit.setImageResource(R.drawable.common_share_orange);
                    }

                    // setImage runs only for a non-empty picture list; otherwise the grid keeps no
                    // adapter.
                    mPicList = wt0040WeeklyPrcDetailDto.picList;
                    if (mPicList != null && mPicList.size() != 0) {
                        setImage();
                    }

                    mPrcFileList = wt0040WeeklyPrcDetailDto.fileList;
                    if (mPrcFileList != null && mPrcFileList.size() != 0) {

                        // fileListData is built in mPrcFileList order, so a list position can be used
                        // directly as an index into mPrcFileList.
                        List<Map<String, Object>> fileListData = new ArrayList<>();
                        for (TSchExtPrcRptFile file : mPrcFileList) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("fileNm", file.rptFileNm);
                            map.put("path", file.rptFilePath);
                            fileListData.add(map);
                        }

                        String[] from = {"fileNm"};
                        int[] to = {R.id.tvAT004xFileNm};

                        // The attachment list shows only each file name; the path is kept in the
                        // row map.
                        SimpleAdapter fileAdapter = new SimpleAdapter(getApplicationContext(),
                                fileListData, R.layout.item_at004x_file_list, from, to);
                        mlvAt0047Attachment.setAdapter(fileAdapter);
                        ListViewUtil.setListViewHeightBasedOnChildren(mlvAt0047Attachment);
                        mlvAt0047Attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                                // The temp document folder is looked up again on every click, just
                                // before the download reads it.
                                mDownloadFilePath = FileUtil.getTempDocPath("wt0040");
                                downLoadAndGoFile(position);
                            }
                        });
                    } else {
                        // No attachments, or a null list, hides the whole attachment section.
                        mllFile.setVisibility(View.GONE);
                    }

                    break;
                case "setWeeklyInfo":
                    Intent intent = new Intent();
                    // Returns KBN_CHECK_PRC, with an empty intent, to the activity that started
                    // this one.
                    setResult(KBN_CHECK_PRC, intent);
                    finish();
                    break;
                case "getShareWeekRptUrl":
                    // The share title is the common weekly-report text followed by the title shown
                    // on screen, and the share text is the report content.
                    String weeklyShareTitle = new StringBuilder(
                            this.getString(R.string.common_weekly_report))
                                    .append(tvAT0047Title.getText()).toString();
                    ShareUtil.showShare(getActivity(), retJson, weeklyShareTitle, mllShareParentView,
                            tvAT0047WeeklyComment.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

}
