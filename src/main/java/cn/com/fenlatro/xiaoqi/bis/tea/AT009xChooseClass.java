/*
 * Lets the user tick any number of classes, fetched for one major and academy from the
 * "getClassInfo" web service, and sends the ticked codes back to the caller. initData starts the
 * request, and onResultReceived fills the list and only then enables taps. onItemClick toggles a
 * row's check mark and adds or removes a code/name DTO in a selection list. Which list is edited
 * depends on whether a non-empty earlier selection came in as "classId". The getView method,
 * onItemClick and the confirm button all choose the list by the same rule, so the marks, the edits
 * and the returned result agree.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

public class AT009xChooseClass extends SchBaseActivity implements AT009xConst, AdapterView.OnItemClickListener {
	Intent mIntent = new Intent();

	private TextView mtvAddOrEdit;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	private ListView mlvClass;
	private ClassAdapter mAdpter;
	/**
	 * Holds the classes from the web service. It stays null until a non-empty result arrives, and
	 * the adapter reads it directly.
	 */
	private List<Wt0090MCodeDto> mClassList;
	/**
	 * Holds the earlier selection passed in by the caller, and taps edit it in place. If every
	 * entry in it is unticked it becomes empty. Later taps then go to mChooseClassList, which is
	 * also the list returned in that case.
	 */
	private List<Wt0090MCodeDto> mClassIdList;
	
	/**
	 * The fresh selection, used only while mClassIdList is null or empty.
	 */
	private List<Wt0090MCodeDto> mChooseClassList =new ArrayList<Wt0090MCodeDto>();
	

	private String mStrFilter;

	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_at0090_choose_class);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	public void initView(Bundle savedInstanceState) {
		mtvAddOrEdit = (TextView) findViewById(R.id.tvAddOrEdit);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mlvClass = (ListView) findViewById(R.id.lvClass);
	}

	public void initData(Bundle savedInstanceState) {
		mtvTitle.setText("班级");
		String majorId = getIntent().getStringExtra("major");
		String academyId = getIntent().getStringExtra("academy");
		mClassIdList = (List<Wt0090MCodeDto>) getIntent().getSerializableExtra("classId");
		JSONObject param = new JSONObject();
		super.setJSONObjectItem(param, "KEY_MAJOR_ID", majorId);
		super.setJSONObjectItem(param, "KEY_FILTER_ACADEMY", academyId);
		WebServiceTool webServiceTool = new WebServiceTool(AT009xChooseClass.this, param, "wt0090", "getClassInfo");
		webServiceTool.setOnResultReceivedListener(AT009xChooseClass.this);
		asyncThreadPool.execute(webServiceTool);
	}

	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mtvAddOrEdit.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ibBackOrMenu) {
			super.onBackPressed();
		} else if (v.getId() == R.id.tvAddOrEdit) {
			if(mClassIdList!=null&& mClassIdList.size()!=0){
				// The result always holds whichever list the taps edited, as the same non-empty
				// test decides. It may be empty if nothing is ticked.
				mIntent.putExtra("classId", (Serializable) mClassIdList);
			}else{
				mIntent.putExtra("classId", (Serializable) mChooseClassList);
			}
			
			setResult(StartActivityForResult.KBN_CLASS, mIntent);
			finish();
		}
	}

	/**
	 * The current state is read from the row's check mark, not from the lists. A GONE mark means
	 * select, and a VISIBLE mark means unselect.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView ivAT0090Class = (ImageView) view.findViewById(R.id.ivAT009xCheck);
		TextView tvAT0090ClassNo = (TextView) view.findViewById(R.id.tvAT009xNo);
		TextView tvAT0090Class = (TextView) view.findViewById(R.id.tvAT009xNm);
		
		if(mClassIdList!=null&& mClassIdList.size()!=0){
			if (ivAT0090Class.getVisibility() == View.GONE) {
				ivAT0090Class.setVisibility(View.VISIBLE);
				Wt0090MCodeDto dto = new Wt0090MCodeDto();
				// The new DTO is built from the code and name texts that getView put into this
				// row, so it carries the same subCd and subNm as the class entry.
				dto.subCd=tvAT0090ClassNo.getText().toString();
				dto.subNm=tvAT0090Class.getText().toString();
				mClassIdList.add(dto);
			} else if (ivAT0090Class.getVisibility() == View.VISIBLE) {
				ivAT0090Class.setVisibility(View.GONE);
				for(int i=0;i<mClassIdList.size();i++){
					if(StringUtil.isEquals(tvAT0090ClassNo.getText().toString(), mClassIdList.get(i).subCd)){
						// Stepping i back after a removal rechecks the index that has just shifted
						// down, so repeated codes are all removed. For example, [A, A, B] minus A
						// goes from i=0 to i=0 again and leaves [B].
						mClassIdList.remove(i--);
					}
				}
			}
		}else{
			if (ivAT0090Class.getVisibility() == View.GONE) {
				ivAT0090Class.setVisibility(View.VISIBLE);
				Wt0090MCodeDto dto = new Wt0090MCodeDto();
				dto.subCd=tvAT0090ClassNo.getText().toString();
				dto.subNm=tvAT0090Class.getText().toString();
				mChooseClassList.add(dto);
				
			} else if (ivAT0090Class.getVisibility() == View.VISIBLE) {
				ivAT0090Class.setVisibility(View.GONE);
				for(int i=0;i<mChooseClassList.size();i++){
					if(StringUtil.isEquals(tvAT0090ClassNo.getText().toString(), mChooseClassList.get(i).subCd)){
						mChooseClassList.remove(i--);
					}
				}
			}
			
		}
		

	}

	private class ClassAdapter extends BaseAdapter {
		public int getCount() {
			return mClassList.size();
		}

		public Object getItem(int position) {
			return mClassList.get(position);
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
				viewCache.tvAT0090Class = (TextView) convertView.findViewById(R.id.tvAT009xNm);
				viewCache.tvAT0090ClassNo = (TextView) convertView.findViewById(R.id.tvAT009xNo);
				viewCache.ivAT0090Class = (ImageView) convertView.findViewById(R.id.ivAT009xCheck);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			// The position < size check guards against a position past the end of mClassList, in
			// which case the row is returned without being filled.
			if (position < mClassList.size()) {
				viewCache.tvAT0090Class.setText(mClassList.get(position).subNm);
				viewCache.tvAT0090ClassNo.setText(mClassList.get(position).subCd);
				// Rows whose code is in the list the taps edit (the earlier selection when it is
				// non-empty, else mChooseClassList) show the check mark; a reused row is cleared first.
				viewCache.ivAT0090Class.setVisibility(View.GONE);
				for(Wt0090MCodeDto dto:(mClassIdList!=null && mClassIdList.size()!=0) ? mClassIdList : mChooseClassList){
					if(StringUtil.isEquals(dto.subCd, mClassList.get(position).subCd)){
						viewCache.ivAT0090Class.setVisibility(View.VISIBLE);
					}
				}
			}

			return convertView;
		}

		public final class ViewCache {
			public TextView tvAT0090Class;
			public TextView tvAT0090ClassNo;
			public ImageView ivAT0090Class;
		}
	}

	public void onResultReceived(String retJson, String wsMethod) {
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getClassInfo":
				// The reply is parsed only when it is not the "SYSTEM_ERR" marker.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mClassList = (List<Wt0090MCodeDto>) WSHelper.getResData(retJson, new TypeToken<List<Wt0090MCodeDto>>() {
					}.getType());
					// The adapter and the tap listener are set together and only for a non-empty
					// result. An empty or failed reply leaves the list blank, so onItemClick never
					// runs without mClassList set.
					if (mClassList != null && mClassList.size() != 0) {
						mAdpter = new ClassAdapter();
						mlvClass.setAdapter(mAdpter);
						mlvClass.setOnItemClickListener(this);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
