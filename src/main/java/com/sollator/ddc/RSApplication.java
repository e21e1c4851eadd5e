/*
 * Sets up process-wide services when the app starts and turns any uncaught exception into a crash
 * log appended on external storage. onCreate initialises preferences with the application context,
 * then the map SDK, then push, and finally installs handler, which calls writeErrorLog and ends
 * the process. The log file name is fixed once, when the class loads, so every crash in one
 * process run lands in the same hourly file.
 */
package com.sollator.ddc;

import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RSApplication extends Application {

    /**
     * Root for request URLs elsewhere; the trailing slash lets callers append a path such as
     * app/... directly.
     */
    public static final String BASE_URL = "http://203.0.113.10:80/";

	/** 日志路径 */
	private static final String LOG_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/sollator/log/";
	/** 日志名称 */
	private static final String LOG_NAME = getCurrentDateString() + ".txt";
	@Override
	public void onCreate() {
		super.onCreate();

		AppPreference.getInstance().init(getApplicationContext());

		SDKInitializer.initialize(this);
		
		// 初始化推送
		JPushInterface.setDebugMode(BuildConfig.DEBUG); // 设置开启日志,发布时请关闭日志
		 JPushInterface.init(this);	

		 // 捕获系统错误日志
		 Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Installed as the default for every thread, replacing the platform's own handler; after
	 * logging it exits with status 0.
	 */
	Thread.UncaughtExceptionHandler handler=new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			writeErrorLog(ex);
			System.exit(0);
		}
	};
	
	protected void writeErrorLog(Throwable ex) {
		String info = null;
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		try {
			// 使用PrintStream来获取异常堆栈信息
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);
			byte[] data = baos.toByteArray();
			info = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (printStream != null) {
					printStream.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File dir = new File(LOG_DIR);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File saveFile = new File(dir, LOG_NAME);
		
		// Append mode, so crashes that share the same hourly name, even across restarts,
		// accumulate in one file.
		try (FileOutputStream fos = new FileOutputStream(saveFile, true)) {
			fos.write(info.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建当前时间的字符串，格式yyyy-MM-dd HH
	 * 
	 * @return
	 */
	private static String getCurrentDateString() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
		final Date nowDate = new Date();
		final String date = sdf.format(nowDate);
		return date;
	}

}
