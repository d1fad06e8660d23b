/*
 * Shows a single-choice list of training rooms handed over by the calling screen and returns the
 * one the user taps. initData reads the room list, the current room ID and an optional "noData"
 * message from the intent. When that message is present, it replaces the list and no adapter is
 * attached. Otherwise RoomAdapter draws each room's name, place and ID and marks the selected one.
 * An entry with an empty ID shows only its name, in a separate text view. A tap returns the room's
 * ID and name under "room" and "roomText" with result code KBN_ROOM. A non-empty
 * "getFilterRoomInfo" reply can replace the list.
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
import cn.com.fenlatro.xiaoqi.tea.dto.wt0090.Wt0090RoomDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100TraRoomDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import zenlaria.tea.a.R;

/**
 * 日志实训室显示画面
 */
@SuppressLint("InflateParams")
public class AT0090_100FilterRoom extends SchBaseActivity implements
		AT009xConst, AdapterView.OnItemClickListener {

	// 标题
	private TextView mtvTitle;
	// 返回按钮
	private ImageButton mibBackOrMenu;
	// 编辑按钮
	private ImageButton mibAddOrEdit;

	// 实训室数据集合
	private List<Wt0100TraRoomDto> mTraRoomDtoList;
	// 穿梭画面意图
	Intent mIntent = new Intent();
	// 实训室adapter
	private RoomAdapter mAdpter;
	// 实训室ID
	private String mTraRoomId;
	// 实训室ListView
	private ListView mlvRoom;
	/**
	 * This text view holds the message shown instead of the list when the caller passes "noData".
	 */
	private TextView mtvNoData;

	/**
	 * initView must run before initData, which writes to the title, list and message views found
	 * there.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		// 设置画面
		setContentView(R.layout.activity_at0090_filter_room);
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
		// 实训室ListView
		mlvRoom = (ListView) findViewById(R.id.lvRoom);
		// 无数据提示
		mtvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	/**
	 * 初始化数据
	 *
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// 标题
		mtvTitle.setText("\u5b9e\u8bad\u5ba4");
		mTraRoomDtoList = (List<Wt0100TraRoomDto>) getIntent()
				.getSerializableExtra("room");
		// mTraRoomId is the room chosen on the calling screen. Null or empty marks the entry whose
		// own ID is empty.
		mTraRoomId = getIntent().getStringExtra("roomId");
		// Any non-empty "noData" message switches the screen to message-only mode.
		String noDataMsg = getIntent().getStringExtra("noData");
		// 出现搜索条件无数据则显示字段
		if (StringUtil.isEmpty(noDataMsg)) {
			// In list mode the message is hidden and the adapter and item listener are attached.
			mtvNoData.setVisibility(View.GONE);
			mlvRoom.setVisibility(View.VISIBLE);
			mAdpter = new RoomAdapter();
			mlvRoom.setAdapter(mAdpter);
			mlvRoom.setOnItemClickListener(this);
		}else{
			// In message mode the list is hidden, and no adapter or item listener is ever set on
			// it.
			mtvNoData.setText(noDataMsg);
			mtvNoData.setVisibility(View.VISIBLE);
			mlvRoom.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听
	 *
	 */
	@Override
	public void setOnClickListener() {
		// Only the back button uses onClick; row taps go to onItemClick.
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
		// 实训室
		public ImageView ivAT0090Room;
		public TextView tvAT0090Room;
		// 地点
		public TextView tvAT0090RoomPlace;
		// 实训室ID
		public TextView tvAT0090RoomNo;
		// 不限人数实训室名称
		public TextView tvAT0090NoLimit;

	}

	/**
	 * 实训室
	 *
	 */
	private class RoomAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// getCount reads mTraRoomDtoList directly.
			return mTraRoomDtoList.size();
		}

		@Override
		public Object getItem(int position) {

			return mTraRoomDtoList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row ID is the position; onItemClick reads the row's views instead.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewCache viewCache;

			// A new row is inflated and its ViewCache built only when nothing is recycled.
			if (convertView == null) {
				// 获得view
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_at0090_filter_room, null);

				viewCache = new ViewCache();

				// 实训室
				viewCache.tvAT0090Room = (TextView) convertView
						.findViewById(R.id.tvAT0090Room);
				// 地点
				viewCache.tvAT0090RoomPlace = (TextView) convertView
						.findViewById(R.id.tvAT0090RoomPlace);
				// 实训室ID
				viewCache.tvAT0090RoomNo = (TextView) convertView
						.findViewById(R.id.tvAT0090RoomNo);

				// 实训室	ImageView
				viewCache.ivAT0090Room = (ImageView) convertView
						.findViewById(R.id.ivAT0090Room);
				// 不限人数实训室名称
				viewCache.tvAT0090NoLimit = (TextView) convertView
						.findViewById(R.id.tvAT0090NoLimit);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			// The guard skips filling a row whose position is past the list size.
			if (position < mTraRoomDtoList.size()) {
				// The name, place and ID are set on every row, even those whose ID is empty, so a
				// hidden name view still holds the name.
				viewCache.tvAT0090Room.setText(mTraRoomDtoList.get(position).traRoomNm);

				viewCache.tvAT0090RoomPlace.setText(mTraRoomDtoList.get(position).place);

				viewCache.tvAT0090RoomNo.setText(mTraRoomDtoList.get(position).traRoomId);
				// 实训室ID为空的情况下显示不限人数实训室名称
				if (StringUtil.isEmpty(mTraRoomDtoList.get(position).traRoomId)) {
					viewCache.tvAT0090RoomPlace.setVisibility(View.GONE);
					viewCache.tvAT0090Room.setVisibility(View.GONE);
					viewCache.tvAT0090NoLimit.setVisibility(View.VISIBLE);

					viewCache.tvAT0090NoLimit.setText(mTraRoomDtoList.get(position).traRoomNm);
				} else {
					viewCache.tvAT0090RoomPlace.setVisibility(View.VISIBLE);
					viewCache.tvAT0090Room.setVisibility(View.VISIBLE);
					viewCache.tvAT0090NoLimit.setVisibility(View.GONE);
				}
				// 通过实训室ID判断选中状态
				if (StringUtil.isEquals(mTraRoomId,  mTraRoomDtoList.get(position).traRoomId)) {
					viewCache.ivAT0090Room.setVisibility(View.VISIBLE);
				} else if( StringUtil.isEmpty( mTraRoomDtoList.get(position).traRoomId) && StringUtil.isEmpty(mTraRoomId)){
					viewCache.ivAT0090Room.setVisibility(View.VISIBLE);
				}else{
					viewCache.ivAT0090Room.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The values come from the tapped row's views. For a no-limit row, tvAT0090Room is hidden
		// but still holds traRoomNm, so "roomText" is the name and "room" is empty.
		ImageView ivAT0090Room = (ImageView) view
				.findViewById(R.id.ivAT0090Room);

		TextView tvAT0090RoomNo = (TextView) view
				.findViewById(R.id.tvAT0090RoomNo);

		TextView tvAT0090Room = (TextView) view.findViewById(R.id.tvAT0090Room);

		ivAT0090Room.setVisibility(View.VISIBLE);
		mTraRoomId = tvAT0090RoomNo.getText().toString();
		// Redraws the rows under the new ID right before the screen finishes.
		mAdpter.notifyDataSetChanged();
		// 向上级画面传值
		mIntent.putExtra("room", mTraRoomId);// 实训室ID
		mIntent.putExtra("roomText", tvAT0090Room.getText().toString());// 实训室

		// The caller tells this result apart by KBN_ROOM.
		setResult(StartActivityForResult.KBN_ROOM, mIntent);
		this.finish();

	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		// A reply without a method name is ignored.
		if (wsMethod != null) {
			switch (wsMethod) {
			case "getFilterRoomInfo": // 获取实训室结果返回
				// A "SYSTEM_ERR" reply keeps the list already shown.
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mTraRoomDtoList = WSHelper
							.getResData(retJson, new TypeToken<List<Wt0090RoomDto>>() {
							}.getType());
					// A null or empty parsed list returns before any adapter is rebuilt.
					if(mTraRoomDtoList == null || mTraRoomDtoList.size() == 0){
						return;
					}

					// A new adapter is attached instead of notifying the old one, and the item
					// listener is set again.
					mAdpter = new RoomAdapter();
					mlvRoom.setAdapter(mAdpter);
					mlvRoom.setOnItemClickListener(this);
				}
			default:
				break;
			}
		}
	}

}
