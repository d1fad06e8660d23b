/*
 * Splash screen that shows its layout without a title bar, then opens AdActivity after 2000 ms and
 * finishes itself.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import zenlaria.tea.a.R;

public class SplashActivity extends Activity {

	/**
	 * Holds the delayed splashHandler so onDestroy can cancel it.
	 */
	private Handler mHdl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash);
		mHdl = new Handler();
		// AdActivity opens after a fixed delay of 2000 ms, unless the splash is left before.
		mHdl.postDelayed(new splashHandler(), 2000);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, so the delayed run cannot start
		// AdActivity after the splash is destroyed.
		mHdl.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 启动界面结束后的动作
	class splashHandler implements Runnable {

		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), AdActivity.class);
			startActivity(intent);
			finish(); // 结束掉这个SplashActivity
		}
	}

}
