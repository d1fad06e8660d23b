/*
 * Lets the user pick exactly one major, from the list the "getMajorInfo" web service returns for
 * the academy passed in. The major passed in under "major" is shown with a check mark. initData
 * starts the request, and onResultReceived installs the adapter and the tap listener. A single tap
 * records the chosen code and name in mIntent, sets the KBN_MAJOR result and closes the screen at
 * once.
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
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090MCodeDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT009xChooseMajor extends SchBaseActivity implements AT009xConst, AdapterView.OnItemClickListener {
	Intent mIntent = new Intent();

	private ImageButton mibAddOrEdit;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	private ListView mlvMajor;
	private MajorAdapter mAdpter;
	private List<Wt0090MCodeDto> mMajorList;

	/**
	 * The code of the currently chosen major. It starts as the caller's "major" extra and is
	 * replaced by the tapped row's code, and getView compares each row against it.
	 */
	private String mStrFilter;

	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0090_choose_major);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	public void initView(Bundle savedInstanceState) {
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mlvMajor = (ListView) findViewById(R.id.lvMajor);
	}

	public void initData(Bundle savedInstanceState) {
		mtvTitle.setText("专业");
		String academyId = getIntent().getStringExtra("academy");
		mStrFilter = getIntent().getStringExtra("major");
		JSONObject param = new JSONObject();
		super.setJSONObjectItem(param, "KEY_FILTER_ACADEMY", academyId);
		WebServiceTool webServiceTool = new WebServiceTool(AT009xChooseMajor.this, param, "wt0090", "getMajorInfo");
		webServiceTool.setOnResultReceivedListener(AT009xChooseMajor.this);
		asyncThreadPool.execute(webServiceTool);
	}

	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ibBackOrMenu) {
			super.onBackPressed();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView ivAT0090Major = (ImageView) view.findViewById(R.id.ivAT009xCheck);
		TextView tvAT0090MajorNo = (TextView) view.findViewById(R.id.tvAT009xNo);
		TextView tvAT0090Major = (TextView) view.findViewById(R.id.tvAT009xNm);

		// The mark and notifyDataSetChanged update the list for the moment before finish() closes
		// the screen; the result itself comes only from mIntent. mAdpter can't be null here,
		// because the tap listener is set only together with the adapter.
		ivAT0090Major.setVisibility(View.VISIBLE);
		mStrFilter = tvAT0090MajorNo.getText().toString();
		mAdpter.notifyDataSetChanged();

		// "major" returns the code and "majorText" returns the display name, both taken from the
		// tapped row's texts.
		mIntent.putExtra("major", mStrFilter);
		mIntent.putExtra("majorText", tvAT0090Major.getText().toString());
		setResult(StartActivityForResult.KBN_MAJOR, mIntent);
		finish();

	}

	private class MajorAdapter extends BaseAdapter {
		public int getCount() {
			return mMajorList.size();
		}

		public Object getItem(int position) {
			return mMajorList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;

			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.item_at009x_choose, null);

				viewCache = new ViewCache();
				viewCache.tvAT0090Major = (TextView) convertView.findViewById(R.id.tvAT009xNm);
				viewCache.tvAT0090MajorNo = (TextView) convertView.findViewById(R.id.tvAT009xNo);
				viewCache.ivAT0090Major = (ImageView) convertView.findViewById(R.id.ivAT009xCheck);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			if (position < mMajorList.size()) {
				viewCache.tvAT0090Major.setText(mMajorList.get(position).subNm);
				viewCache.tvAT0090MajorNo.setText(mMajorList.get(position).subCd);

				// Each row's mark is set on every bind, so a reused row never keeps a stale check.
				if (StringUtil.isEquals(mStrFilter, mMajorList.get(position).subCd)) {
					viewCache.ivAT0090Major.setVisibility(View.VISIBLE);
				} else if (StringUtil.isEmpty(mMajorList.get(position).subCd) && StringUtil.isEmpty(mStrFilter)) {
					viewCache.ivAT0090Major.setVisibility(View.VISIBLE);
				} else {
					viewCache.ivAT0090Major.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		public final class ViewCache {
			public TextView tvAT0090Major;
			public TextView tvAT0090MajorNo;
			public ImageView ivAT0090Major;
		}
	}

	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getMajorInfo":
				// The "SYSTEM_ERR" marker is skipped. So is a null or empty parsed list in the
				// next check, which leaves the screen with no rows and no tap handling.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mMajorList = (List<Wt0090MCodeDto>) WSHelper.getResData(retJson, new TypeToken<List<Wt0090MCodeDto>>() {
					}.getType());
					if (mMajorList != null && mMajorList.size() != 0) {
						mAdpter = new MajorAdapter();
						mlvMajor.setAdapter(mAdpter);
						mlvMajor.setOnItemClickListener(this);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
