/*
 * Routes a tap by its int extra "notification" (0 if absent) to another activity and finishes
 * itself; NotificationReceiver sends code 1. Codes 1 and 3 reset the shared unread counter, while
 * code 2 only passes it on as "notificationNum".
 */
package cn.com.fenlatro.xiaoqi.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.fenlatro.xiaoqi.activity.AC0050;
import cn.com.fenlatro.xiaoqi.activity.AC0080;

public class TeaTemp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        Intent toAc0050;

        switch (this.getIntent().getIntExtra("notification", 0)) {
        case 1:
            NotificationApplication.numOfNotReadNotices = 0;
            intent.setClass(this, AC0050.class);
            finish();
            startActivity(intent);
            break;
        case 2:
            intent.setClass(this, AC0080.class);
            intent.putExtra("notificationNum", NotificationApplication.numOfNotReadNotices);
            finish();
            startActivity(intent);
            break;
        case 3:
            toAc0050 = new Intent(this, AC0050.class);
            // The count is read into clearUnread before the reset, e.g. 3 unread gives clearUnread
            // 3 and leaves the counter at 0.
            toAc0050.putExtra("clearUnread", NotificationApplication.numOfNotReadNotices);
            NotificationApplication.numOfNotReadNotices = 0;
            finish();
            startActivity(toAc0050);
            break;
        default:
            // Any other code starts no activity and does not call finish().
            break;
        }
    }
}
