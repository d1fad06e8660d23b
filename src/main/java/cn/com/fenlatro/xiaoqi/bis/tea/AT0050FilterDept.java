/*
 * Shows a single-choice list of academies and returns the chosen one to the calling screen. After
 * the views are bound, initData takes the current academy code from the "academy" extra. It then
 * sends a background request with an empty JSON body. When the reply arrives in onResultReceived,
 * an adapter is built over the list. A tap stores the row's code in mStrFilter, refreshes the
 * check marks, puts the code and name into mIntent and closes the screen.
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
 * 院系过滤选择
 *
 *
 */

public class AT0050FilterDept extends SchBaseActivity implements AT005xConst,
		AdapterView.OnItemClickListener {
	/*ID*/
	private ImageButton mibAddOrEdit;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	// listview
	private ListView mlvAcademy;
	// 院系列表
	private List<Wt0050MCodeDto> mAcademyList;
	//Adapter
	private AcademyAdapter mAdpter;
	/**
	 * Code of the selected academy; getView compares it with each row's subCd to place the check
	 * mark, and onItemClick overwrites it.
	 */
	private String mStrFilter;
	Intent mIntent = new Intent();

	/**
	 * initView must run before initData, because initData sets the title on mtvTitle.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0090_choose_dept);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		//bar显示设定
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		//listview
		mlvAcademy = (ListView) findViewById(R.id.lvAcademy);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//title
		mtvTitle.setText("院系");
		//过滤条件
		mStrFilter = getIntent().getStringExtra("academy");
		//获取院系列表
		JSONObject JsonIn =  new JSONObject();
		WebServiceTool webServiceTool = new WebServiceTool(
				this, JsonIn, "wt0050", "getFilterAcademyInfo");
		webServiceTool.setOnResultReceivedListener(this);
		// The request is asynchronous; no rows appear until the "getFilterAcademyInfo" reply has
		// been handled.
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void setOnClickListener() {
		// Only the back button gets a listener here; mibAddOrEdit stays hidden and unregistered.
		mibBackOrMenu.setOnClickListener(this);
	}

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
		ImageView ivAT0050Academy = (ImageView) view.findViewById(R.id.ivAT009xCheck);
		TextView tvAT0050AcademyNo = (TextView) view.findViewById(R.id.tvAT009xNo);
		TextView tvAT0050Academy = (TextView) view.findViewById(R.id.tvAT009xNm);
		//设定可视
		ivAT0050Academy.setVisibility(View.VISIBLE);
		// The row's code text holds that row's subCd, as set in getView, so it becomes the new
		// selection.
		mStrFilter = tvAT0050AcademyNo.getText().toString();
		mAdpter.notifyDataSetChanged();
		//传递过滤条件
		mIntent.putExtra("academy",mStrFilter);
		mIntent.putExtra("academyText",tvAT0050Academy.getText().toString());
		// KBN_ACADEMY is used as the result code, and the extras "academy" and "academyText" carry
		// the chosen code and its name back to the caller.
		setResult(StartActivityForResult.KBN_ACADEMY,mIntent);
		//关闭
		finish();
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			//获取院系
			case "getFilterAcademyInfo":
				// A "SYSTEM_ERR" reply is skipped entirely, so no adapter is created and the list
				// stays blank.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mAcademyList = (List<Wt0050MCodeDto>) WSHelper.getResData(
							retJson,
							new TypeToken<List<Wt0050MCodeDto>>() {
							}.getType());
					// The adapter and the click listener are set together, and only for a
					// non-empty list; this keeps onItemClick from running before mAdpter exists.
					if(mAcademyList != null && mAcademyList.size() != 0){
						mAdpter = new AcademyAdapter();
						mlvAcademy.setAdapter(mAdpter);
						mlvAcademy.setOnItemClickListener(this);
					}
				}
				break;
			}
		}
	}


	private final class AcademyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAcademyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAcademyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			// A recycled row reuses the views cached in its tag; only a fresh row is inflated and
			// looked up.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_at009x_choose, null);
				viewCache = new ViewCache();
				viewCache.tvAT0050Academy = (TextView)convertView.findViewById(R.id.tvAT009xNm);
				viewCache.tvAT0050AcademyNo = (TextView)convertView.findViewById(R.id.tvAT009xNo);
				viewCache.ivAT0050Academy = (ImageView)convertView.findViewById(R.id.ivAT009xCheck);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			if (position < mAcademyList.size()) {
				viewCache.tvAT0050Academy.setText(mAcademyList.get(position).subNm);
				// The check icon is set in all three branches below, so a reused row cannot keep a
				// stale mark.
				viewCache.tvAT0050AcademyNo.setText(mAcademyList.get(position).subCd);

				// 设置一个default值的显示
				if (StringUtil.isEquals(mStrFilter,
						mAcademyList.get(position).subCd)) {
					viewCache.ivAT0050Academy.setVisibility(View.VISIBLE);
				} else if(StringUtil.isEmpty(mAcademyList.get(position).subCd)
						&& StringUtil.isEmpty(mStrFilter)) {
					// If the row's code is empty and the filter is empty too, the row is marked as
					// the default. With filter "A02", only the row whose subCd is "A02" is marked.
					viewCache.ivAT0050Academy.setVisibility(View.VISIBLE);
				}else {
					viewCache.ivAT0050Academy.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public final class ViewCache {
		    public TextView tvAT0050Academy;
		    public TextView tvAT0050AcademyNo;
		    public ImageView ivAT0050Academy;
		}
	}
}
