/*
 * Lets the user pick one major from a list and returns it to the caller. The "academy" extra is
 * sent under KEY_FILTER_ACADEMY in a background request. The "major" extra becomes the preselected
 * code in mStrFilter. onResultReceived turns the reply into mMajorList and builds the adapter. A
 * tap replaces mStrFilter with the row's code, puts the code and name into mIntent, sets the
 * result and finishes.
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
 * 专业过滤选择
 *
 *
 */

public class AT0050FilterMajor extends SchBaseActivity implements AT005xConst,
		AdapterView.OnItemClickListener {
	/*ID*/
	private ImageButton mibAddOrEdit;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;

	//专业列表
	private ListView mlvMajor;
	private List<Wt0050MCodeDto> mMajorList;
	//adapter
	private MajorAdapter mAdpter;

	/**
	 * Code of the selected major; it is compared with each row's subCd in getView and replaced
	 * when a row is tapped.
	 */
	private String mStrFilter;

	Intent mIntent = new Intent();

	/**
	 * initView comes first because initData needs mtvTitle bound.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0090_choose_major);

		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		//listview
		mlvMajor = (ListView) findViewById(R.id.lvMajor);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//title
		mtvTitle.setText("专业");
		//专业化菜单过滤条件
		String academyId = getIntent().getStringExtra("academy");
		mStrFilter = getIntent().getStringExtra("major");
		//获取专业信息
		JSONObject JsonIn =  new JSONObject();
		// Only the academy code is sent, passed through as received from the caller's extras.
		super.setJSONObjectItem(JsonIn, "KEY_FILTER_ACADEMY", academyId);
		WebServiceTool webServiceTool = new WebServiceTool(
				this, JsonIn, "wt0050", "getMajorInfo");
		webServiceTool.setOnResultReceivedListener(this);
		// The call runs on the thread pool; the list is filled only once the "getMajorInfo" reply
		// reaches onResultReceived.
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other id falls through with no action.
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
		ImageView ivAT0050Major = (ImageView) view.findViewById(R.id.ivAT009xCheck);
		TextView tvAT0050MajorNo = (TextView) view.findViewById(R.id.tvAT009xNo);
		TextView tvAT0050Major = (TextView) view.findViewById(R.id.tvAT009xNm);
		//设定可视
		ivAT0050Major.setVisibility(View.VISIBLE);
		//刷新list
		mStrFilter = tvAT0050MajorNo.getText().toString();
		mAdpter.notifyDataSetChanged();
		//设主过滤条件
		mIntent.putExtra("major",mStrFilter);
		mIntent.putExtra("majorText",tvAT0050Major.getText().toString());
		// The result code is KBN_MAJOR, and the extras "major" and "majorText" carry the chosen
		// code and its name.
		setResult(StartActivityForResult.KBN_MAJOR,mIntent);
		//关闭
		finish();
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getMajorInfo":
				// On a "SYSTEM_ERR" reply, nothing is parsed or attached and the list stays empty.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mMajorList = (List<Wt0050MCodeDto>) WSHelper.getResData(
							retJson,
							new TypeToken<List<Wt0050MCodeDto>>() {
							}.getType());
					// The adapter and the item listener are attached only for a non-empty list, so
					// onItemClick cannot run while mAdpter is unset.
					if(mMajorList != null && mMajorList.size() != 0){
						mAdpter = new MajorAdapter();
						mlvMajor.setAdapter(mAdpter);
						mlvMajor.setOnItemClickListener(this);
					}
				}
				break;
			}
		}
	}

	//adapter
	private final class MajorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMajorList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMajorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache = null;
			// Only a fresh row is inflated; a recycled one gets its child views back from the
			// ViewCache in its tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_at009x_choose, null);
				viewCache = new ViewCache();
				viewCache.tvAT0050Major = (TextView)convertView.findViewById(R.id.tvAT009xNm);
				viewCache.tvAT0050MajorNo = (TextView)convertView.findViewById(R.id.tvAT009xNo);
				viewCache.ivAT0050Major = (ImageView)convertView.findViewById(R.id.ivAT009xCheck);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			if (position < mMajorList.size()) {
				viewCache.tvAT0050Major.setText(mMajorList.get(position).subNm);
				// Each branch below sets the icon's visibility, so recycled rows always reflect
				// the current mStrFilter.
				viewCache.tvAT0050MajorNo.setText(mMajorList.get(position).subCd);

				// 设置一个default值的显示
				if (StringUtil.isEquals(mStrFilter,
						mMajorList.get(position).subCd)) {
					viewCache.ivAT0050Major.setVisibility(View.VISIBLE);
				} else if(StringUtil.isEmpty(mMajorList.get(position).subCd)
						&& StringUtil.isEmpty(mStrFilter)) {
					// An empty row code marks the row only when the filter is also empty, which
					// makes that row the default. With filter "M03", only the row whose subCd is
					// "M03" is marked.
					viewCache.ivAT0050Major.setVisibility(View.VISIBLE);
				} else {
					viewCache.ivAT0050Major.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Keeps one row's name text, code text and check icon together as the view's tag.
		 */
		public final class ViewCache {
		    public TextView tvAT0050Major;
		    public TextView tvAT0050MajorNo;
		    public ImageView ivAT0050Major;
		}
	}
}
