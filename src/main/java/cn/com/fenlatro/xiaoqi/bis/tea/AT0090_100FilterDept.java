/*
 * Shows a single-choice list of academies handed over by the calling screen and returns the one
 * the user taps. initData reads the list and the currently chosen ID from the intent, then
 * attaches AcademyAdapter. The adapter draws each entry's name and ID and marks the row whose ID
 * matches mAcademy's current value. A tap copies that row's ID and name into the result intent
 * under "academy" and "academyText" and finishes the screen with result code KBN_ACADEMY. A
 * non-empty "getFilterAcademyInfo" web-service reply can also replace the list and rebuild the
 * adapter.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import zenlaria.tea.a.R;

/**
 * 日志学院显示画面
 */
@SuppressLint("InflateParams")
public class AT0090_100FilterDept extends SchBaseActivity implements
		AT009xConst, AdapterView.OnItemClickListener {

	// 标题
	private TextView mtvTitle;
	// 返回按钮
	private ImageButton mibBackOrMenu;
	// 编辑按钮
	private ImageButton mibAddOrEdit;

	// 学院数据集合
	private List<Wt0100MCodeDto> mDeptDtoList;
	// 穿梭画面意图
	Intent mIntent = new Intent();
	// 学院adapter
	private AcademyAdapter mAdpter;
	// 日志学院ID
	private String msubCd;
	// 日志学院列表
	private ListView mlvAcademy;

	/**
	 * The order matters: initView must fill the view fields before initData writes the title and
	 * attaches the adapter to mlvAcademy, and listeners are wired last.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		// 设置画面
		setContentView(R.layout.activity_at0090_choose_dept);
		// 初始化画面控件
		initView(savedInstanceState);
		// 初始化内定数据
		initData(savedInstanceState);
		// 设置事件监听
		setOnClickListener();
	}

	/**
	 * 初始化控件
	 *
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		// 编辑按钮
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		// 设置编辑按钮不可见
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		// 返回按钮
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		// 标题
		mtvTitle = (TextView) findViewById(R.id.tvTitle);

		// 日志学院列表
		mlvAcademy = (ListView) findViewById(R.id.lvAcademy);
	}

	/**
	 * 初始化数据
	 *
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// 标题
		mtvTitle.setText("\u9662\u7cfb");
		// The caller puts the academy list under "academy"; without one the screen lists nothing.
		mDeptDtoList = (List<Wt0100MCodeDto>) getIntent().getSerializableExtra(
				"academy");
		// This is the ID chosen on the calling screen. When it is null or empty, getView marks the
		// entry whose own ID is empty instead.
		msubCd = getIntent().getStringExtra("deptId");
		mAdpter = new AcademyAdapter();
		mlvAcademy.setAdapter(mAdpter);
		mlvAcademy.setOnItemClickListener(this);

	}

	/**
	 * 设置监听
	 *
	 */
	@Override
	public void setOnClickListener() {
		// Only the back button goes through onClick. Row taps reach onItemClick, which initData
		// registers.
		mibBackOrMenu.setOnClickListener(this);

	}

	/**
	 * 单击事件处理
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBackOrMenu:

			onBackPressed();

			break;
		default:
			break;
		}

	}

	/**
	 * Holds one row's views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private final class ViewCache {
		public ImageView ivAT0090Academy;
		public TextView tvAT0090Academy;
		public TextView tvAT0090AcademyNo;
	}

	/**
	 * 学院
	 *
	 */
	private class AcademyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A caller whose first load failed passes no list: then there is nothing to choose.
			return mDeptDtoList == null ? 0 : mDeptDtoList.size();
		}

		@Override
		public Object getItem(int position) {

			// The position indexes straight into mDeptDtoList.
			return mDeptDtoList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row ID is just the position; onItemClick ignores it and reads the tapped row's
			// views instead.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewCache viewCache;

			// A null convertView means no recycled row is available, so a new one is inflated and
			// its ViewCache built once.
			if (convertView == null) {
				// 获得view
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_at009x_choose, null);

				viewCache = new ViewCache();

				// 学院名称	TextView
				viewCache.tvAT0090Academy = (TextView) convertView
						.findViewById(R.id.tvAT009xNm);

				// 学院ID	TextView
				viewCache.tvAT0090AcademyNo = (TextView) convertView
						.findViewById(R.id.tvAT009xNo);

				// 学院	ImageView
				viewCache.ivAT0090Academy = (ImageView) convertView
						.findViewById(R.id.ivAT009xCheck);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// The guard skips filling a row whose position is past the current list size.
			if (position < mDeptDtoList.size()) {
				viewCache.tvAT0090Academy.setText(mDeptDtoList.get(position).subNm);
				viewCache.tvAT0090AcademyNo.setText(mDeptDtoList.get(position).subCd);
				// 通过学院ID判断选中状态
				if (StringUtil.isEquals(msubCd, mDeptDtoList.get(position).subCd)) {
					viewCache.ivAT0090Academy.setVisibility(View.VISIBLE);
				} else if( StringUtil.isEmpty(mDeptDtoList.get(position).subCd) && StringUtil.isEmpty(msubCd)){
					viewCache.ivAT0090Academy.setVisibility(View.VISIBLE);
				}else{
					viewCache.ivAT0090Academy.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ID and name come from the tapped row's text views, which getView filled from subCd
		// and subNm.
		ImageView ivAT0090Academy = (ImageView) view
				.findViewById(R.id.ivAT009xCheck);

		TextView tvAT0090AcademyNo = (TextView) view
				.findViewById(R.id.tvAT009xNo);

		TextView tvAT0090Academy = (TextView) view.findViewById(R.id.tvAT009xNm);

		ivAT0090Academy.setVisibility(View.VISIBLE);
		msubCd = tvAT0090AcademyNo.getText().toString();
		// Redraws the rows under the new msubCd so the check mark moves, just before the screen
		// closes.
		mAdpter.notifyDataSetChanged();
		// 向上级画面传值
		mIntent.putExtra("academy", msubCd);// 学院ID
		mIntent.putExtra("academyText", tvAT0090Academy.getText().toString());// 学院名称

		// The caller tells this result apart by the KBN_ACADEMY code and reads the two extras set
		// above.
		setResult(StartActivityForResult.KBN_ACADEMY, mIntent);
		this.finish();

	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		// A reply without a method name is ignored.
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getFilterAcademyInfo": // 获取日志学院结果返回
				// A "SYSTEM_ERR" reply leaves the current list and adapter as they are.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {

					List<Wt0100MCodeDto> deptDtoList = WSHelper
							.getResData(retJson, new TypeToken<List<Wt0100MCodeDto>>() {
							}.getType());
					// An empty or unparsable reply also keeps the list already shown.
					if(deptDtoList == null || deptDtoList.size() == 0){
						return;
					}
					mDeptDtoList = deptDtoList;
					// A fresh adapter is attached rather than notifying the old one, and the item
					// listener is set again on the list.
					mAdpter = new AcademyAdapter();
					mlvAcademy.setAdapter(mAdpter);
					mlvAcademy.setOnItemClickListener(this);
				}
			default:
				break;
			}
		}
	}

}
