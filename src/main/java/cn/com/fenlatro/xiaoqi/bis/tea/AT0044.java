/*
 * Shows a paged list of weekly reports, with sorting and filtering, and opens a report's detail
 * screen when a row is tapped. The "KEY_KBN" extra picks the mode: STUDENT uses the
 * getStuWeeklyInfo call and a student row layout, and WORK uses getPrcWeeklyInfo with a row layout
 * that also shows class and name. Every request goes through one shared JSONObject that collects
 * the role, school year, term, sort type, filter values and paging numbers, and runs on the
 * inherited thread pool. The reply comes back in onResultReceived, which appends the page to two
 * parallel lists, one of row maps for the adapter and one of DTOs for clicks and the attachment
 * icon. Sorting, confirming the filter and returning from a detail all reset the paging state and
 * request page 1 again.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040RptInfoDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040RptInfoPagingDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 周报列表
 */

public class AT0044 extends SchBaseActivity implements AT004xConst{
	
	private ListView mlistView; // 周报列表
	private TextView mtvNoData; // 内容为空时显示的布局
	private ImageButton mibBackOrMenu; // 返回按钮
	private ImageButton mibAddOrEdit; // 添加按钮（本页面隐藏）
	private TextView mtvTitle;	// 页面标题
	
	private RelativeLayout mrlOrder;	// 排序的RelativeLayout
	private PopupWindow mPopupOrder;	// 弹出窗口（排序的）
	private RelativeLayout mrlFilter;	// 过滤筛选的RelativeLayout
	private PopupWindow mPopupFilter;	// 过滤筛选弹出窗口
	
	private TextView mtvOrder;	// 排序
	private TextView mtvFilter;	// 过滤
	
	/**
	 * Row maps bound by the SimpleAdapter; the adapter keeps this same list, so later pages are
	 * appended here and only a notify is needed to show them.
	 */
	private List<Map<String, Object>> mListData; // 需要填充进mlistView的数据列表
	private SimpleAdapter mAdapter;	// adapter
	/**
	 * Holds only the most recent page from the server, replaced by each reply.
	 */
	private List<Wt0040RptInfoDto> mWorklistInfo; // WebService返回后解析得到的当前页周报列表
	/**
	 * Query state kept across requests: base keys are set once in initData, sort and filter keys
	 * are changed by the popups, and page numbers are rewritten before each call.
	 */
	private JSONObject param = new JSONObject();	// 查询相关的Json
	/**
	 * While true, the next non-empty reply builds a new adapter; every reset sets it back to true.
	 */
	private boolean mIsListInited;	// mlistView是否初始化过
	
	private String roleId;	// 角色ID
	/**
	 * Kept index-for-index with mListData, so a list position can look up its DTO for the detail
	 * screen and the attachment icon.
	 */
	private List<Wt0040RptInfoDto> mFinalWorklistInfo = new ArrayList<Wt0040RptInfoDto>(); // 已加载的全部周报，供getView及点击时使用
	/**
	 * Zero until getWeeklyInfo picks a layout; an unrecognised mode leaves it zero and sends no
	 * request.
	 */
	private int mItemLayoutId = 0;	// 自定义ListView行的布局ID
	
	// ListView页的脚布局
	private View mFooter;
	/**
	 * Page count from the last reply; it is sent as 0 on the first request after a reset.
	 */
	private int mTotalPages = 0;	// 总页数
	/**
	 * Page to request next; the footer button raises it and a SYSTEM_ERR reply lowers it again.
	 */
	private int mCurrentPageNo = 1; // 当前页面
	
	private TextView mtvAt0044Weekly;	// 周报填写
	private TextView mtvAt0044NewFill;	// 最新填写
	private TextView mtvAt0044NewSure;	// 最新批阅
	
	private LinearLayout mllAt0044Status;	// 状态选择
	private TextView mtvAt0044Status;	// 显示状态（未批阅、已批阅）
	/**
	 * Status code chosen in the status picker ("1" and "2" select the two confirm states, anything
	 * else means all); null until one is picked.
	 */
	private String mFilterStatus;
	
	private LinearLayout mllAt0044Date;	// 日期选择
	private TextView mtvAt0044Date;	// 显示时间段
	/**
	 * Begin and end week numbers from the week picker; either may be empty, which means no bound
	 * on that side.
	 */
	private String mBeginWeek;
	private String mEndWeek;

	private TextView mtvAt004xOk;
	// 按钮（Student/Work标识符）
	private String atKbn;

	/**
	 * Views are bound before initData sends the first request, so the reply handler always finds
	 * them; listeners are attached last.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0044);
		
		// 初始化界面
		this.initView(savedInstanceState);
		// 初始化数据
		this.initData(savedInstanceState);
		//初始化监听器
		this.setListeners();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The intent supplies the mode, the role and, in student mode, the student id that
		// getStuInfo reads on each call.
		Intent intent = this.getIntent();
		atKbn = intent.getStringExtra("KEY_KBN");
		
		this.mListData = new ArrayList<Map<String, Object>>();
		// Set to true so the first non-empty reply creates and attaches the adapter.
		this.mIsListInited = true;
		
		this.roleId = intent.getStringExtra("roleId");
		this.setJSONObjectItem(param, "roleId", roleId);
		
		// School year and term come from the logged-in teacher DTO and stay fixed for this screen.
		this.setJSONObjectItem(param, "schYearId", this.getTeaDto().schYear);
		this.setJSONObjectItem(param, "termId", this.getTeaDto().termId);
		
		// 根据标识符判断接口
		getWeeklyInfo();
	}
	
	/**
	 * 
	 *@Description:根据标识符判断是哪个接口
	 *void
	 */
	private void getWeeklyInfo(){
		// 如果当前标识为STUDENT则走
		if(StringUtil.isEquals("STUDENT", atKbn)){
			// mItemLayoutId must be set before the request, because the adapter is built with it only when
			// the response arrives. Any atKbn other than STUDENT or WORK sends no request.
			mItemLayoutId = R.layout.item_at0044;
			getStuInfo();
		}
		// 如果当前标识为WORK则走
		else if(StringUtil.isEquals("WORK", atKbn)){
			mItemLayoutId = R.layout.item_at0044_1;
			getWorkInfo();
		}
	}
	
	/**
	 * 初始化界面
	 */
	@SuppressLint("InflateParams")
	@Override
	public void initView(Bundle savedInstanceState) {
		mlistView = (ListView)this.findViewById(R.id.lvWeeklyList);
		mtvNoData = (TextView)this.findViewById(R.id.tvNoData);

		mibBackOrMenu = (ImageButton)this.findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView)this.findViewById(R.id.tvTitle);
		mtvTitle.setText("周报列表");
		mibAddOrEdit = (ImageButton)this.findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		
		mrlOrder = (RelativeLayout)this.findViewById(R.id.rlOrder);
		mrlFilter = (RelativeLayout)this.findViewById(R.id.rlFilter);
		
		// 页面上方排序下拉图标对应的弹出窗口
		View popupOrderView = this.getLayoutInflater().inflate(R.layout.popup_at0044_order, null);
		// Focusable popups take key and touch events while they are open, so the Back key closes
		// them first.
		mPopupOrder = new PopupWindow(popupOrderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupOrder.setTouchable(true);
		mPopupOrder.setOutsideTouchable(true);
		// A transparent background drawable is set so that outside touches can dismiss the popup.
		mPopupOrder.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
		// Both popups get a dismiss listener that restores the dimmed background and the header
		// arrow, whatever closed them.
		mPopupOrder.setOnDismissListener(new orderDismissListener());
		
		// 页面上方过滤下拉图标对应的弹出窗口
		View popupFilterView = this.getLayoutInflater().inflate(R.layout.popup_at0044_filter, null);
		mPopupFilter = new PopupWindow(popupFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupFilter.setTouchable(true);
		mPopupFilter.setOutsideTouchable(true);
		mPopupFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
		mPopupFilter.setOnDismissListener(new filterDismissListener());
		
		// 排序及过滤的绑定
		mtvOrder = (TextView)this.findViewById(R.id.tvOrder);
		mtvFilter = (TextView)this.findViewById(R.id.tvFilter);
		
		// 按填写排序
		mtvAt0044Weekly = (TextView)popupOrderView.findViewById(R.id.tvAt0044Weekly);
		// 按最新填写排序
		mtvAt0044NewFill = (TextView)popupOrderView.findViewById(R.id.tvAt0044NewFill);
		// 按最新批阅排序
		mtvAt0044NewSure = (TextView)popupOrderView.findViewById(R.id.tvAt0044NewSure);
		
		// 按状态过滤
		mtvAt0044Status = (TextView)popupFilterView.findViewById(R.id.tvAt0044Status);
		mllAt0044Status = (LinearLayout)popupFilterView.findViewById(R.id.llAt0044Status);
		// 按时间段过滤
		mtvAt0044Date = (TextView)popupFilterView.findViewById(R.id.tvAt0044Date);
		mllAt0044Date = (LinearLayout)popupFilterView.findViewById(R.id.llAt0044Date);
		// 周报列表过滤Ok
		mtvAt004xOk = (TextView)popupFilterView.findViewById(R.id.tvAt0044Ok);
		
		// 给listview定义一个页脚
		this.mFooter = View.inflate(this, R.layout.list_footer, null);
	}
	
	public void setListeners() {
		// 设置点击监听
		this.setOnClickListener();
	}
	
	
	@Override
	public void setOnClickListener() {
		// 返回/菜单按钮
		mibBackOrMenu.setOnClickListener(this);
		// 排序
		mtvOrder.setOnClickListener(this);
		// 过滤
		mtvFilter.setOnClickListener(this);
		
		// 按填写排序
		mtvAt0044Weekly.setOnClickListener(this);
		// 最新填写
		mtvAt0044NewFill.setOnClickListener(this);
		// 最新批阅
		mtvAt0044NewSure.setOnClickListener(this);
		
		// 选择状态
		mllAt0044Status.setOnClickListener(this);
		// 时间段选择
		mllAt0044Date.setOnClickListener(this);
		// popFiflter的OK按钮
		mtvAt004xOk.setOnClickListener(this);
		
		// 点击listview中某一项后显示的数据详情
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			// Position indexes mFinalWorklistInfo directly; this holds because the list has no
			// header view and the footer is added as not selectable.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				
				Wt0040RptInfoDto rptDto = mFinalWorklistInfo.get(position);
				intent.setClass(AT0044.this, AT0047.class);
				
				// 封装需要传递的属性
				Bundle bundle = new Bundle();
				bundle.putString("rptId", rptDto.rptId);
				bundle.putString("teaConfirmFlg", rptDto.teaConfirmFlg);
				intent.putExtra("bundle", bundle);
				intent.putExtra("roleId", roleId);
				
				// 跳转界面
				startActivityForResult(intent, KBN_CHECK_PRC);
			}
			
		});
		
		// Load-more footer: the page number is raised before the request reads it, and the footer
		// is removed at once so it can't be pressed twice; the reply adds it back if more pages
		// remain.
		mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 当前页数 + 1
				mCurrentPageNo++;
				// 重新更新
				getWeeklyInfo();
				// 更新完成后，去掉脚布局
				mlistView.removeFooterView(mFooter);
			}
			
		});
	}

	/**
	 * 点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// 返回/菜单键点击
		if(v.getId() == R.id.ibBackOrMenu) {
			this.onBackPressed();
		}
		// 排序
		else if(v.getId() == R.id.tvOrder) {
	        // Header tab is switched to the highlighted colour and an up arrow while its popup is
	        // open; the dismiss listeners switch it back to gray and a down arrow.
	        Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
			/// 这一步必须要做,否则不会显示.
	        mtvOrder.setTextColor(getResources().getColor(R.color.orange_text));
	        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
	        // or the arrow has zero size.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        mtvOrder.setCompoundDrawables(null, null, drawable,null);
			mPopupOrder.showAsDropDown(mrlOrder);
			// Dims the activity root to half alpha; the dismiss listener sets it back to 1.
			backgroundAlpha(0.5f);
		}
		// 过滤
		else if(v.getId() == R.id.tvFilter) {
			Drawable drawable = getResources().getDrawable(R.drawable.common_filter_up);
			/// 这一步必须要做,否则不会显示.
	        mtvFilter.setTextColor(getResources().getColor(R.color.orange_text));
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        mtvFilter.setCompoundDrawables(null, null, drawable,null);
			mPopupFilter.showAsDropDown(mrlFilter);
			backgroundAlpha(0.5f);
		}
		// 按填写排序
		else if(v.getId() == R.id.tvAt0044Weekly) {
			mtvAt0044Weekly.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0044NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0044NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
			
			// 对popupWindow进行dismiss
			mPopupOrder.dismiss();
			// 恢复初始状态
			mListData.clear();
			if(mWorklistInfo != null){
				mWorklistInfo.clear();
			}
			mFinalWorklistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			// 清理后更新适配器
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			// Default sort sets KEY_ORDER_TYPE to null, while the other two options send "1" and
			// "2".
			this.setJSONObjectItem(param, "KEY_ORDER_TYPE", null);
			getWeeklyInfo();
		}
		// 最新填写
		else if(v.getId() == R.id.tvAt0044NewFill) {
			mtvAt0044NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0044Weekly.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0044NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
			
			// 对popupWindow进行dismiss
			mPopupOrder.dismiss();
			// 恢复初始状态
			mListData.clear();
			if(mWorklistInfo != null){
				mWorklistInfo.clear();
			}
			mFinalWorklistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			// 清理后更新适配器
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			
			// 设置排序类型
			this.setJSONObjectItem(param, "KEY_ORDER_TYPE", "1");
			getWeeklyInfo();
		}
		// 最新批阅
		else if(v.getId() == R.id.tvAt0044NewSure) {
			mtvAt0044NewSure.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
			mtvAt0044Weekly.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
			mtvAt0044NewFill.setTextColor(getBaseContext().getResources().getColorStateList(R.color.black));
			
			// 对popupWindow进行dismiss
			mPopupOrder.dismiss();
			// 恢复初始状态
			mListData.clear();
			if(mWorklistInfo != null){
				mWorklistInfo.clear();
			}
			mFinalWorklistInfo.clear();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			// 清理后更新适配器
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			
			// 设置排序类型
			this.setJSONObjectItem(param, "KEY_ORDER_TYPE", "2");
			getWeeklyInfo();
		}
		// 状态选择
		else if(v.getId() == R.id.llAt0044Status){
			Intent intent = new Intent(this,AT004XFilterStatus.class);
			// 应该选择过的
			intent.putExtra("status",mFilterStatus);
			// The current status is passed so the picker opens with the current choice; the picked
			// value comes back through onActivityResult.
			this.startActivityForResult(intent, KBN_STATUS);
		}
		// 时间选择
		else if(v.getId() == R.id.llAt0044Date){
			Intent intent = new Intent(this,AT0044FilterWeekly.class);
			intent.putExtra("beginTime", mBeginWeek);
			intent.putExtra("endTime", mEndWeek);
			this.startActivityForResult(intent, KBN_DATE);
		}
		// PopFilter的OK点击事件
		else if(v.getId() == R.id.tvAt0044Ok){
			// 对popupWindow进行dismiss
			mPopupFilter.dismiss();
			// 初始化之前查询的内容
			mListData.clear();
			mFinalWorklistInfo.clear();
			if(mWorklistInfo != null){
				mWorklistInfo.clear();
			}
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			
			// 清理后更新适配器
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			getWeeklyInfo();
		}
		
	}
	
	/**
	 * 功能描述：学生周报列表展示
	 *           
	 * 
	 * @return void
	 */
	private void getStuInfo(){
		// stuId is read again from the intent on every student request, including each load-more.
		this.setJSONObjectItem(param, "stuId", this.getIntent().getStringExtra("stuId"));
		
		// Paging values are sent as strings; on the first call after a reset they are "0" and "1".
		this.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
		this.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
		
		// The reply is delivered to onResultReceived through the listener registered on the next
		// line.
		WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getStuWeeklyInfo");
		webServiceTool.setOnResultReceivedListener(this);
		this.asyncThreadPool.execute(webServiceTool);
	}
	
	
	/**
	 * 功能描述：老师周报列表展示
	 *           
	 * 
	 * @return void
	 */
	private void getWorkInfo(){
		this.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
		this.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
		
		WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0040", "getPrcWeeklyInfo");
		webServiceTool.setOnResultReceivedListener(this);
		this.asyncThreadPool.execute(webServiceTool);
	}
	
	/**
	 * Dims or restores the whole activity root, used as a backdrop for the open popup.
	 */
	public void backgroundAlpha(float bgAlpha){
		this.findViewById(R.id.llAt0044Activity).setAlpha(bgAlpha);
	}
	
	/**
	 * Runs on every dismiss, including the one after a sort option is chosen, so the header always
	 * returns to its resting look.
	 */
	class orderDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			AT0044.this.findViewById(R.id.llAt0044Activity).setBackgroundResource(0);
			Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mtvOrder.setCompoundDrawables(null, null, drawable,null);	
			mtvOrder.setTextColor(AT0044.this.getResources().getColor(R.color.gray));
		}
	}
	
	class filterDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			AT0044.this.findViewById(R.id.llAt0044Activity).setBackgroundResource(0);
			Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mtvFilter.setCompoundDrawables(null, null, drawable,null);
			mtvFilter.setTextColor(AT0044.this.getResources().getColor(R.color.gray));
		}
	}
	
	/**
	 * Branches on resultCode, matched against the same constants used as request codes; the status
	 * and date branches expect the returned intent to carry extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// pop_filter状态过滤
		if(resultCode == KBN_STATUS){
			this.mFilterStatus = data.getExtras().getString("status");
			
			// 根据状态显示对应文字
			if(StringUtil.isEquals(mFilterStatus,"1")){
				mtvAt0044Status.setText(this.getResources().getText(R.string.at0043_prcConfirmFlg_0));
			}else if(StringUtil.isEquals(mFilterStatus,"2")){
				mtvAt0044Status.setText(this.getResources().getText(R.string.at0043_prcConfirmFlg_1));
			}else{
				mtvAt0044Status.setText(this.getResources().getText(R.string.common_all));
			}
            
            // 修改填充类
			this.setJSONObjectItem(param, "workTimeStatus", mFilterStatus);
		}
		// pop_fiflter时间过滤
		else if(resultCode == KBN_DATE){
			this.mBeginWeek = data.getExtras().getString("beginTime");
			this.mEndWeek = data.getExtras().getString("endTime");
			// 如果两个都为空
			if(StringUtil.isEmpty(mBeginWeek) && StringUtil.isEmpty(mEndWeek)){
				mtvAt0044Date.setText(this.getResources().getText(R.string.common_all));
			}
			else{
				String beginWeekText = "";
				String endWeekText = "";
				
				if(!StringUtil.isEmpty(mBeginWeek)){
					beginWeekText = StringUtil.getJoinString(this.getTeaDto().termNm,"第",mBeginWeek,"周");
				}
				if(!StringUtil.isEmpty(mEndWeek)){
					endWeekText = StringUtil.getJoinString(this.getTeaDto().termNm,"第",mEndWeek,"周");
				}
				if(StringUtil.isEmpty(endWeekText)){
					mtvAt0044Date.setText(new StringBuilder(beginWeekText).append("以后").toString());
				}else if(StringUtil.isEmpty(beginWeekText)){
					mtvAt0044Date.setText(new StringBuilder(endWeekText).append("以前").toString());
				}
				else{
					mtvAt0044Date.setText(StringUtil.getJoinString(beginWeekText, " ", "~", " ", endWeekText));
				}
			}
			
			// 修改填充类
			this.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginWeek);
			this.setJSONObjectItem(param, "KEY_FILTER_END", mEndWeek);
		}
		// 从周报详情返回
		else if(resultCode == KBN_CHECK_PRC){
			// 恢复初始状态
			mListData.clear();
			if(mWorklistInfo != null){
				mWorklistInfo.clear();
			}
			mFinalWorklistInfo.clear();
			mAdapter.notifyDataSetChanged();
			mTotalPages = 0;
			mCurrentPageNo = 1;
			mIsListInited = true;
			getWeeklyInfo();
		}
	}

	
	/**
	 * Replies with a null method name are ignored; the mode in atKbn, not wsMethod, picks which
	 * parser and row layout are used.
	 */
	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		if(wsMethod != null) {
			// A SYSTEM_ERR reply leaves the list as it was. For a load-more request it gives the
			// page back and shows the footer again, so the user can try again.
			if(StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
				if(mCurrentPageNo > 1){
					mCurrentPageNo--;
					mlistView.addFooterView(mFooter, null, false);
				}
				return;
			}
			// 如果是学生则走getStuWeeklyInfo方法
			if("STUDENT".equals(atKbn)){
				TypeToken<Wt0040RptInfoPagingDto> typeToken = new TypeToken<Wt0040RptInfoPagingDto>(){};
				Wt0040RptInfoPagingDto pagingDto = (Wt0040RptInfoPagingDto) WSHelper.getResData(retJson, typeToken.getType());
				// Both modes parse the same paging DTO; the two branches differ only in the keys
				// put into each row map and in the adapter bindings.
				mTotalPages = pagingDto.totalPageNo;
				this.mWorklistInfo = pagingDto.detailDtoList;
				// 数据为null，数据列表显示信息为无 (an empty later page keeps the rows already shown)
				if(mWorklistInfo == null || mWorklistInfo.size() == 0) {
					if(mFinalWorklistInfo.isEmpty()){
						mtvNoData.setVisibility(View.VISIBLE);
						mlistView.setVisibility(View.GONE);
						mtvNoData.setText(pagingDto.noData);
					}
				}
				else {
					mtvNoData.setVisibility(View.GONE);
					mlistView.setVisibility(View.VISIBLE);
					
					// 每次动态添加进mFinalWorklistInfo
					for(Wt0040RptInfoDto dto : mWorklistInfo){
						this.mFinalWorklistInfo.add(dto);
					}
					// 设置mlistView的adapter
					for(Wt0040RptInfoDto rptInfo : mWorklistInfo) {
						Map<String, Object> map = new HashMap<String, Object>();
						
						map.put("rptId", rptInfo.rptId);
						map.put("beginEndDate", StringUtil.getJoinString("(",rptInfo.startDt,"~",rptInfo.endDt,")"));
						map.put("rptDay", rptInfo.rptDay);
						map.put("teaConfirmFlg", rptInfo.teaConfirmFlg);
						map.put("comment", rptInfo.comment);
						map.put("createDt", rptInfo.createDt);
						// 这里把给后台传过来的数据封装到map里
						mListData.add(map);
					}
					
					// 如果还未填充脚布局
					if(mlistView.getFooterViewsCount() == 0){
						// 如果当前页面不等于总页数，且不是只有一页且总页数为0的情况
						if(mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)){
							mlistView.addFooterView(mFooter, null, false);
						}
					}
					else{
						// 如果当前页面等于总页数，则remove掉脚
						if(mCurrentPageNo == mTotalPages){
							mlistView.removeFooterView(mFooter);
						}
					}
					
					// 填充进mlistView
					if(mIsListInited) {
						mIsListInited = false;
						mAdapter = new WeeklyAdapter(
							    AT0044.this, 
								mListData,
								mItemLayoutId,
								new String[]{"rptDay", "beginEndDate", "teaConfirmFlg", "comment", "createDt"},
								new int[]{R.id.tvAT0044PrcDay, R.id.tvAT0044StartEndDate, R.id.tvAT0044PrcStatus, R.id.tvAT0044DailyContent, R.id.tvAT0044CreateDate});
						mlistView.setAdapter(mAdapter);
					}
					
					// 对mlistView进行刷新
					mAdapter.notifyDataSetChanged();
				}
			}
			
			// 如果是老师走getPrcWeeklyInfo
			else if("WORK".equals(atKbn)){
				TypeToken<Wt0040RptInfoPagingDto> typeToken = new TypeToken<Wt0040RptInfoPagingDto>(){};
				Wt0040RptInfoPagingDto pagingDto = (Wt0040RptInfoPagingDto) WSHelper.getResData(retJson, typeToken.getType());
				mTotalPages = pagingDto.totalPageNo;
				this.mWorklistInfo = pagingDto.detailDtoList;
				// 数据为null，数据列表显示信息为无 (an empty later page keeps the rows already shown)
				if(mWorklistInfo == null || mWorklistInfo.size() == 0) {
					if(mFinalWorklistInfo.isEmpty()){
						mtvNoData.setVisibility(View.VISIBLE);
						mlistView.setVisibility(View.GONE);
						mtvNoData.setText(pagingDto.noData);
					}
				}
				else {
					mtvNoData.setVisibility(View.GONE);
					mlistView.setVisibility(View.VISIBLE);
					
					// 每次动态添加进mFinalWorklistInfo
					for(Wt0040RptInfoDto dto : mWorklistInfo){
						this.mFinalWorklistInfo.add(dto);
					}
					// 设置mlistView的adapter
					for(Wt0040RptInfoDto rptInfo : mWorklistInfo) {
						Map<String, Object> map = new HashMap<String, Object>();
						
						map.put("rptId", rptInfo.rptId);
						// Teacher rows also carry student name and class, bound to the extra views
						// of the item_at0044_1 layout.
						map.put("stuNm", rptInfo.name);
						map.put("classNm", rptInfo.classNm);
						map.put("beginEndDate", StringUtil.getJoinString("(",rptInfo.startDt,"~",rptInfo.endDt,")"));
						map.put("rptDay", rptInfo.rptDay);
						map.put("teaConfirmFlg", rptInfo.teaConfirmFlg);
						map.put("comment", rptInfo.comment);
						map.put("createDt", rptInfo.createDt);
						
						// 这里把给后台传过来的数据封装到map里
						mListData.add(map);
					}
					
					// 如果还未填充脚布局
					if(mlistView.getFooterViewsCount() == 0){
						// 如果当前页面不等于总页数，且不是只有一页且总页数为0的情况
						if(mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)){
							mlistView.addFooterView(mFooter, null, false);
						}
					}
					else{
						// 如果当前页面等于总页数，则remove掉脚
						if(mCurrentPageNo == mTotalPages){
							mlistView.removeFooterView(mFooter);
						}
					}
					
					// 填充进mlistView
					if(mIsListInited) {
						mIsListInited = false;
						mAdapter = new WeeklyAdapter(
								AT0044.this,
								mListData,
								mItemLayoutId,
								new String[]{"classNm", "rptDay", "beginEndDate", "teaConfirmFlg", "comment", "createDt", "stuNm"},
								new int[]{R.id.tvAT0044ClassName, R.id.tvAT0044PrcDay, R.id.tvAT0044StartEndDate, R.id.tvAT0044PrcStatus, R.id.tvAT0044DailyContent, R.id.tvAT0044CreateDate, R.id.tvAT0044Identity});
						mlistView.setAdapter(mAdapter);
					}
					
					// 对mlistView进行刷新
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	// 内部类，编写item之间的变换方法
	protected class WeeklyAdapter extends SimpleAdapter{
		
		/**
		 * 构造方法
		 *@param context:上下文
		 * @param data:数据列表
		 * @param resource：自定义的item布局文件ID
		 * @param from：数据列表中每一行的数据Key
		 * @param to：控件ID
		 */
		public WeeklyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * 控制每一行的数据内容
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The parent binds the mapped text fields, possibly into a recycled view, so the
			// icon's visibility is set again on every call.
			View v = super.getView(position, convertView, parent);
			ImageView iv = (ImageView)v.findViewById(R.id.ivFile);
			// Guards against a position with no matching DTO; in that case the icon keeps whatever
			// visibility the recycled view had.
			if(position < mFinalWorklistInfo.size()){
				if(!StringUtil.isEmpty(mFinalWorklistInfo.get(position).rptFileNm)){
					// 有附件就出现角标
					iv.setVisibility(View.VISIBLE);
				}
				else{
					iv.setVisibility(View.GONE);
				}
			}
			return v;
		}
	}
	
}
