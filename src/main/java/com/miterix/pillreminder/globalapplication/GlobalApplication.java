/*
 * Keeps app-wide status flags and counters in public static fields, reachable without an instance,
 * and sets up the image loader once when the process starts. Nothing in this class resets the
 * flags, so each keeps its last value until the process is recreated.
 */
package com.miterix.pillreminder.globalapplication;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Holds process-wide static flags and, in onCreate, builds the configuration handed to ImageLoader before
 * any other component runs.
 */
public class GlobalApplication extends Application{
	
	/**
	 * Plain static fields with no synchronization; ready changes only through markReady, and
	 * memoryTrimmed only in onTrimMemory.
	 */
	public static boolean alertActive = false, reminderActive = false ,alarmActive = false, ready = false, memoryTrimmed = false;
	
	public static int activeCount = 0;
	
	public static int primaryMode = 1, secondaryMode = 2;
	
	public static int getActiveCount() {
		return activeCount;
	}

	public static void setActiveCount(int activeCount) {
		GlobalApplication.activeCount = activeCount;
	}

	public static void setAlarmActive(boolean alarmActive) {
		GlobalApplication.alarmActive = alarmActive;
	}
	
	public static void setReminderActive(boolean reminderActive) {
		GlobalApplication.reminderActive = reminderActive;
	}

	public static boolean isAlarmActive(){
		return alarmActive;
	}

	public static void setAlertActive(boolean active) {
		alertActive = active;
	}

	public static boolean isReminderActive() {
		return reminderActive;
	}

	public static boolean isReady() {
		return ready;
	}

	public static void markReady() {
		ready = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Lets AppCompat inflate vector drawables from resources on older platform versions.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		
		// Every display call that passes no options of its own caches on disk and in memory,
		// scales exactly to the target view and fades in over 300 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// 100 * 1024 * 1024 = 104,857,600 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())
				.diskCacheSize(100 * 1024 * 1024).build();
		
		// ImageLoader is a singleton, so this configuration applies to every later image load in
		// the process.
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onTrimMemory(int level) {
		// Set for any trim level and before the superclass call; it is never cleared here.
		memoryTrimmed = true;
		super.onTrimMemory(level);
	}
}
