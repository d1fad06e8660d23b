/*
 * Shows a single-choice list of classes and hands the picked one back to the screen that started
 * it. On create, the views are bound and a background request for the class list is sent. The
 * request carries the major and academy codes that arrive as intent extras. The reply comes back
 * through onResultReceived, which builds the adapter. mStrFilter holds the selected class code: it
 * places the check mark when rows are drawn, and a tap replaces it before the code and the class
 * name are returned through mIntent.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT005xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0050.Wt0050MCodeDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 班级过滤选择
 *
 *
 */

public class AT0050FilterClass extends SchBaseActivity implements AT005xConst,
		AdapterView.OnItemClickListener {
	/*ID*/
	private TextView mtvAddOrEdit;

	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	//ListView
	private ListView mlvClass;
	//List
	private List<Wt0050MCodeDto> mClassList;
	//Adapter
	private ClassAdapter mAdpter;
	/**
	 * Code of the selected class; it starts as the caller's "class" extra and is compared with
	 * each row's subCd to decide where the check mark goes.
	 */
	private String mStrFilter;
	Intent mIntent = new Intent();

	/**
	 * The order matters: initData writes to mtvTitle, so initView must bind the views first.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0090_choose_class);

		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
	    //bar显示设定
		mtvAddOrEdit = (TextView) findViewById(R.id.tvAddOrEdit);
		mtvAddOrEdit.setVisibility(View.INVISIBLE);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		//listview
		mlvClass = (ListView) findViewById(R.id.lvClass);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//title
		mtvTitle.setText("班级");
		//获取传入的查询条件
		String majorId = getIntent().getStringExtra("major");
		String academyId = getIntent().getStringExtra("academy");
		mStrFilter = getIntent().getStringExtra("class");
		//获取班级信息
		JSONObject JsonIn =  new JSONObject();
		super.setJSONObjectItem(JsonIn, "majorId", majorId);
		super.setJSONObjectItem(JsonIn, "KEY_FILTER_ACADEMY", academyId);
		WebServiceTool webServiceTool = new WebServiceTool(
				this, JsonIn, "wt0050", "getClassInfo");
		webServiceTool.setOnResultReceivedListener(this);
		// The request runs off the UI thread, so the list stays empty until onResultReceived
		// handles the "getClassInfo" reply.
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mtvAddOrEdit.setOnClickListener(this);
	}

	/**
	 * Only the back button is handled; a click on any other registered view, such as the hidden
	 * mtvAddOrEdit, does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.ibBackOrMenu:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//获取view控件
		ImageView ivAT0050Class = (ImageView) view.findViewById(R.id.ivAT009xCheck);
		TextView tvAT0050ClassNo = (TextView) view.findViewById(R.id.tvAT009xNo);
		TextView tvAT0050Class = (TextView) view.findViewById(R.id.tvAT009xNm);
		//设定可视
		ivAT0050Class.setVisibility(View.VISIBLE);
		// The new selection is read from the row's code text, which getView filled from that row's
		// subCd.
		mStrFilter = tvAT0050ClassNo.getText().toString();
		mAdpter.notifyDataSetChanged();
		//设定传入的过滤字段
		mIntent.putExtra("class",mStrFilter);
		mIntent.putExtra("classText",tvAT0050Class.getText().toString());
		// The result code is KBN_CLASS rather than a standard result code, and the extras "class"
		// and "classText" carry the chosen code and its shown name.
		setResult(StartActivityForResult.KBN_CLASS,mIntent);
		//关闭页面
		finish();
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			//获取班级信息
			case "getClassInfo":
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mClassList = (List<Wt0050MCodeDto>) WSHelper.getResData(
							retJson,
							new TypeToken<List<Wt0050MCodeDto>>() {
							}.getType());
					// The adapter and the item click listener are attached only for a non-empty
					// list, so with no classes no tap can reach onItemClick, and when one does,
					// mAdpter is already set.
					if(mClassList != null && mClassList.size() != 0){
						mAdpter = new ClassAdapter();
						mlvClass.setAdapter(mAdpter);
						mlvClass.setOnItemClickListener(this);
					}
				}
				break;
			}
		}
	}

	//adapter
	private final class ClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mClassList.size();
		}

		@Override
		public Object getItem(int position) {
			return mClassList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			// A row is inflated only when no recycled view is offered; its three child views are
			// kept in the tag, so later reuse skips findViewById.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_at009x_choose, null);
				viewCache = new ViewCache();
				viewCache.tvAT0050Class = (TextView)convertView.findViewById(R.id.tvAT009xNm);
				viewCache.tvAT0050ClassNo = (TextView)convertView.findViewById(R.id.tvAT009xNo);
				viewCache.ivAT0050Class = (ImageView)convertView.findViewById(R.id.ivAT009xCheck);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			if (position < mClassList.size()) {
				viewCache.tvAT0050Class.setText(mClassList.get(position).subNm);
				// Every branch below sets the check icon, so a recycled row never keeps a mark
				// from its previous position.
				viewCache.tvAT0050ClassNo.setText(mClassList.get(position).subCd);

				// 设置一个default值的显示
				if (StringUtil.isEquals(mStrFilter,
						mClassList.get(position).subCd)) {
					viewCache.ivAT0050Class.setVisibility(View.VISIBLE);
				}else if(StringUtil.isEmpty(mClassList.get(position).subCd)
						&& StringUtil.isEmpty(mStrFilter)) {
					// This branch is reached when the filter and the code differ. If both are
					// empty, this row is still marked as the default, so an empty filter marks the
					// empty-code row. With filter "C01", only the row whose subCd is "C01" is
					// marked.
					viewCache.ivAT0050Class.setVisibility(View.VISIBLE);
				} else {
					viewCache.ivAT0050Class.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public final class ViewCache {
		    public TextView tvAT0050Class;
		    public TextView tvAT0050ClassNo;
		    public ImageView ivAT0050Class;
		}
	}
}
