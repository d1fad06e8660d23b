/*
 * Handles JPush broadcasts: for a custom message it stores the title, text and arrival time in a
 * SQLite table named after the stored teacher, raises the shared unread counter and shows a single
 * notification that opens TeaTemp. onReceive fills the name fields before openOrCreateDB and
 * insertDB run, because both build their SQL from them, and the open must come first because
 * insertDB writes through db and then closes it.
 */
package cn.com.fenlatro.xiaoqi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;
import cn.jpush.android.api.JPushInterface;

import zenlaria.tea.a.R;

public class NotificationReceiver extends BroadcastReceiver {
    
    Context context;
    
    UserTeaDto userTeaDto;
    
    UserStuDto userStuDto;
        
    private String dbName;
    
    private String tableName;
    
    private SQLiteDatabase db;

    private String idColumn;

    private String contentColumn;

    private String titleColumn;

    private String createDtColumn;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        /** 数据库名 */
        dbName = "Notice";

        /** 数据库字段 */
        idColumn = "id";
        titleColumn = "title";
        contentColumn = "content";
        createDtColumn = "createDt";

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // 取得UserTeaDto文字列
        String teaJson = sp.getString(UserTeaDto.class.getSimpleName(), "");
        // 如果UserTeaDto存在的话根据UserTeaDto设定表名
        if (!StringUtil.isEmpty(teaJson)) {
            // JSON应答变成Dto
            userTeaDto = WSHelper.getResData(teaJson, UserTeaDto.class);

            // For example, schId "12" and inSchId "03" give the table "t1203"; tableName is set
            // only when the stored teacher JSON is non-empty.
            tableName = "t"+userTeaDto.schId + userTeaDto.inSchId;

        }

        Bundle bundle = intent.getExtras();

        // Only this action is handled; any other broadcast touches neither the database nor the
        // notification.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 表没有的话自动新建表，把bundle的各个值插入表中
            openOrCreateDB();
            insertDB(bundle);

            // 创建点击通知时跳转的页面
            Intent i = new Intent(context, TeaTemp.class);
            i.putExtra("notification", 1);
            // The intent is launched from outside any activity, so FLAG_ACTIVITY_NEW_TASK gives it
            // a task to start in.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 未读通知数加一
            int numOfNotReadNotices = ++NotificationApplication.numOfNotReadNotices;
            PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_item);
            // 如果未读只有1条，显示该通知内容
            if (numOfNotReadNotices == 1) {
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                rv.setTextViewText(R.id.tvTitle, title);
                rv.setTextViewText(R.id.tvContent, content);
            }
            // 否则显示未读条数
            else {
                rv.setTextViewText(R.id.tvTitle, "校企系统");
                rv.setTextViewText(R.id.tvContent, "您有" + numOfNotReadNotices + "条未读消息");

            }

            Notification notify = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContent(rv)
                    .setContentIntent(pi).build();

            notify.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 99 makes each new message replace the previous notification, which is
            // why it switches to a total count.
            nm.notify(99, notify);
        }
    }

    /**
     * 通知到达存入数据表
     * 
     * @param bundle
     */
    private void insertDB(Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String sysDate = DateUtil.getSysDateSecond();

        // Values are bound through placeholders, while the table and column names are joined into
        // the SQL text.
        String sql = "insert into " + tableName + "(" + "'" + titleColumn + "'," + "'" + contentColumn + "'," + "'"
                + createDtColumn + "'" + ")" + "values(?,?,?)";
        db.execSQL(sql, new Object[] { title, content, sysDate });
        // Closing here means every message reopens the database through openOrCreateDB.
        db.close();
    }

    /**
     * 创建数据表
     */
    private void openOrCreateDB() {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        // "if not exists" lets this run on every message, and since SQLite does not enforce
        // varchar lengths, longer titles or texts are still stored.
        String sql = "create table if not exists " + tableName + "(" + "'" + idColumn + "'"
                + " integer primary key autoincrement," + "'" + titleColumn + "'" + " varchar(40)," + "'" + createDtColumn + "'"
                + " varchar(14)," + "'" + contentColumn + "'" + " varchar(300)" + ")";
        db.execSQL(sql);
    }
}
