/*
 * Shows the logged-in teacher's notifications from the local SQLite database "Notice". initData
 * calls getNotices, shows either the list or the no-data text depending on whether any rows came
 * back, then binds the rows through a SimpleAdapter. getNotices builds the table name from the
 * saved teacher DTO and looks the table up in sqlite_master before querying, so a missing table
 * gives an empty list. Each createDt is formatted by toDisplayTime.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.fenlatro.common.user.dto.UserTeaDto;

import zenlaria.tea.a.R;

/**
 * 通知一览。
 * 显示推送到达时NotificationReceiver存入数据库"Notice"(表"t"+学校ID+校内ID)的通知，新的在前。
 */
public class AC0050 extends TitleBackActivity {

    /** 数据库名(与NotificationReceiver相同) */
    private static final String DB_NAME = "Notice";

    /**
     * These keys serve both as the keys of each row map and as the adapter's from-keys, so their
     * order must match the view ids passed at the setAdapter call.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CREATE_DT = "createDt";

    /** 通知列表 */
    private ListView mlvNotice;
    /** 没有通知时的提示 */
    private TextView mtvNoData;

    public AC0050() {
        super(R.layout.activity_ac0050, R.string.title_activity_ac0050);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mlvNotice = (ListView) findViewById(R.id.lvNotice);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        List<Map<String, String>> notices = getNotices();
        if (notices.isEmpty()) {
            mlvNotice.setVisibility(View.GONE);
            mtvNoData.setVisibility(View.VISIBLE);
        } else {
            mtvNoData.setVisibility(View.GONE);
            mlvNotice.setVisibility(View.VISIBLE);
        }
        // The adapter is set even for an empty list, so the ListView always has one.
        mlvNotice.setAdapter(new SimpleAdapter(this, notices, R.layout.item_ac0050,
                new String[] { KEY_TITLE, KEY_CONTENT, KEY_CREATE_DT },
                new int[] { R.id.tvNoticeTitle, R.id.tvNoticeContent, R.id.tvCreateDt }));
    }

    /**
     * 读取登录教师的通知(新的在前)。没有登录信息或还没有通知表时返回空的列表。
     */
    private List<Map<String, String>> getNotices() {
        List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
        UserTeaDto dto = getTeaDto();
        if (dto == null) {
            return notices;
        }
        // 表名与NotificationReceiver相同
        String tableName = "t" + dto.schId + dto.inSchId;
        // openOrCreateDatabase creates the database file if it is absent. The finally block closes
        // it on every path, including the early return for a missing table.
        SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
        try {
            Cursor table = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
                    new String[] { tableName });
            // moveToFirst is true only when a table with that name was found.
            boolean exists = table.moveToFirst();
            table.close();
            if (!exists) {
                return notices;
            }
            // "order by id desc" puts the highest id first, and the screen treats that row as the
            // newest.
            Cursor cursor = db.rawQuery("select title, content, createDt from " + tableName + " order by id desc", null);
            while (cursor.moveToNext()) {
                Map<String, String> notice = new HashMap<String, String>();
                notice.put(KEY_TITLE, cursor.getString(0));
                notice.put(KEY_CONTENT, cursor.getString(1));
                notice.put(KEY_CREATE_DT, toDisplayTime(cursor.getString(2)));
                notices.add(notice);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return notices;
    }

    /**
     * yyyyMMddHHmmss转换成"yyyy-MM-dd HH:mm"。格式不对时原样返回。
     */
    private String toDisplayTime(String createDt) {
        // At least 12 characters (yyyyMMddHHmm) are needed. A 14-character value loses its last
        // two characters, the seconds, while null or an 11-character value comes back unchanged.
        if (createDt == null || createDt.length() < 12) {
            return createDt;
        }
        return createDt.substring(0, 4) + "-" + createDt.substring(4, 6) + "-" + createDt.substring(6, 8) + " "
                + createDt.substring(8, 10) + ":" + createDt.substring(10, 12);
    }
}
