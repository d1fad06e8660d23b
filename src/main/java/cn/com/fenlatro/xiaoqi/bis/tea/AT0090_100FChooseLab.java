/*
 * Lets the teacher pick one training room and returns the room code and name to the calling
 * screen. At startup the department code is read from the "academy" extra and the current room
 * code from "room". The department code is sent as KEY_FILTER_ACADEMY in a "getChooseRoomInfo"
 * request. When the reply arrives, onResultReceived fills mRoomList and then attaches RoomAdapter
 * and the item listener. Each row shows name, place and code, with a tick where subCd equals
 * mStrFilter. A tap stores the new code, sets the KBN_ROOM result and finishes.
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
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 教师端 实训室选择画面
 */
public class AT0090_100FChooseLab extends SchBaseActivity implements AT009xConst,
        AdapterView.OnItemClickListener {

    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ListView mlvRoom;

    // 筛选条件值以subCd为准
    private String mStrFilter;

    /**
     * Null until a non-error reply arrives. RoomAdapter reads it directly, so the adapter is
     * created only after this is set.
     */
    private List<Wt0090RoomDto> mRoomList;
    private RoomAdapter mAdpter;

    /**
     * Result carrier, filled only in onItemClick before finish.
     */
    Intent mIntent = new Intent();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must exist before initView finds views, and initData writes into mtvTitle, so
        // this order is required.
        setContentView(R.layout.activity_at0090_filter_room);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // INVISIBLE keeps the unused button's space while hiding it.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mlvRoom = (ListView) findViewById(R.id.lvRoom);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 设置画面标题
        mtvTitle.setText("实训室");

        // 获取上级画面传递参数
        String academyId = getIntent().getStringExtra("academy");
        // mStrFilter starts as the room code the caller already holds, so that room is ticked when
        // the list first appears.
        mStrFilter = getIntent().getStringExtra("room");

        JSONObject jsonParam = new JSONObject();
        // The caller's department code is put into the request under KEY_FILTER_ACADEMY, so the
        // room list returned can depend on the department.
        super.setJSONObjectItem(jsonParam, "KEY_FILTER_ACADEMY", academyId);
        WebServiceTool webServiceTool = new WebServiceTool(this, jsonParam, "wt0090", "getChooseRoomInfo");
        webServiceTool.setOnResultReceivedListener(this);
        // Runs on the shared thread pool. The reply arrives in onResultReceived tagged
        // "getChooseRoomInfo", and the list stays empty until then.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;
        }
    }

    /**
     * 列表项点击事件（单击，单选）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView ivAT0090Room = (ImageView) view.findViewById(R.id.ivAT0090Room);
        // The room code is taken from the row's tvAT0090RoomNo text, which getView filled with
        // subCd, rather than from mRoomList by position.
        TextView tvAT0090RoomNo = (TextView) view.findViewById(R.id.tvAT0090RoomNo);
        TextView tvAT0090Room = (TextView) view.findViewById(R.id.tvAT0090Room);
        ivAT0090Room.setVisibility(View.VISIBLE);
        mStrFilter = tvAT0090RoomNo.getText().toString();
        // Redrawing after mStrFilter changes clears the tick left on the previously chosen row.
        mAdpter.notifyDataSetChanged();

        // 返回值给上级画面
        mIntent.putExtra("room", mStrFilter);
        mIntent.putExtra("roomText", tvAT0090Room.getText().toString());
        // KBN_ROOM tells the caller which picker answered. "room" holds the code and "roomText"
        // holds the name. The place shown in the row is not returned.
        setResult(StartActivityForResult.KBN_ROOM, mIntent);
        finish();
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (wsMethod != null) {
            switch (wsMethod) {
                case "getChooseRoomInfo":
                    // A "SYSTEM_ERR" reply is ignored, and the list and adapter keep their
                    // previous state.
                    if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        Type listType = new TypeToken<List<Wt0090RoomDto>>() {
                        }.getType();
                        mRoomList = (List<Wt0090RoomDto>) WSHelper.getResData(retJson, listType);
                        // For a null or empty list, neither adapter nor click listener is
                        // attached, so a tap can never reach onItemClick with mAdpter unset.
                        if ((mRoomList != null) && (mRoomList.size() != 0)) {
                            mAdpter = new RoomAdapter();
                            mlvRoom.setAdapter(mAdpter);
                            mlvRoom.setOnItemClickListener(this);
                        }
                    }
                    break;
            }
        }
    }

    private class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRoomList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // A new row view and ViewCache are made only when there is no recycled view. A reused
            // view brings its holder in the tag.
            if (convertView == null) {
                convertView =
                        ((LayoutInflater) AT0090_100FChooseLab.this
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.item_at0090_filter_room, null);
                viewCache = new ViewCache();
                viewCache.tvAT0090Room = (TextView) convertView.findViewById(R.id.tvAT0090Room);
                viewCache.tvAT0090RoomPlace = (TextView) convertView.findViewById(R.id.tvAT0090RoomPlace);
                viewCache.tvAT0090RoomNo = (TextView) convertView.findViewById(R.id.tvAT0090RoomNo);
                viewCache.ivAT0090Room = (ImageView) convertView.findViewById(R.id.ivAT0090Room);
                convertView.setTag(viewCache);
            } else {
                // 取出holder
                viewCache = (ViewCache) convertView.getTag();
            }
            // 设置list中TextView的显示
            if (position < mRoomList.size()) {
                viewCache.tvAT0090Room.setText(mRoomList.get(position).subNm);
                viewCache.tvAT0090RoomPlace.setText(mRoomList.get(position).place);
                viewCache.tvAT0090RoomNo.setText(mRoomList.get(position).subCd);

                // 与筛选条件一致，或两者均为空时显示选中标记
                if (StringUtil.isEquals(mStrFilter, mRoomList.get(position).subCd)) {
                    viewCache.ivAT0090Room.setVisibility(View.VISIBLE);
                } else if (StringUtil.isEmpty(mRoomList.get(position).subCd) && StringUtil.isEmpty(mStrFilter)) {
                    viewCache.ivAT0090Room.setVisibility(View.VISIBLE);
                } else {
                    viewCache.ivAT0090Room.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Caches the row's four child views so that getView avoids repeated lookups.
         */
        public final class ViewCache {
            public TextView tvAT0090Room;
            public TextView tvAT0090RoomPlace;
            public TextView tvAT0090RoomNo;
            public ImageView ivAT0090Room;
        }

    }
}
