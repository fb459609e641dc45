package com.miterix.pillreminder.globalapplication;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.f;

import com.f.a.a.b.a.c;
import com.f.a.b.a.d;
import com.f.a.b.a_2;
import com.f.a.b.c.b_2;
import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.f.a.b.e_2;
import com.f.a.c.d$1;

/**
 * Holds process-wide static flags and, in onCreate, builds the configuration handed to d_2 before
 * any other component runs.
 */
public class GlobalApplication extends Application{
	
	/**
	 * Static, so the values last only as long as the process; a new process starts every flag at
	 * false.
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
		
		f.l();
		
		c_2.a_2 optionsBuilder = new c_2.a_2().a();
		optionsBuilder.h = true;
		optionsBuilder.j = d.e;
		optionsBuilder.q = new b_2();
		c_2 defaultOptions = optionsBuilder.b();
		
		e_2.a_2 configBuilder = new e_2.a_2(this);
		configBuilder.s = defaultOptions;
		c memoryCache = new c();
		// Only a warning; the cache set below still takes the place of any size given earlier.
		if (configBuilder.k != 0) {
			com.f.a.c.c.c("memoryCache() and memoryCacheSize() calls overlap each other");
		}
		configBuilder.n = memoryCache;
		if (configBuilder.o != null) {
			com.f.a.c.c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
		}
		// 100L * 1024 * 1024 = 104,857,600 bytes.
		configBuilder.l = 100L * 1024 * 1024;
		
		// fill every setting that was not given above with its default
		if (configBuilder.c == null) {
			// c and d come from the same call but are separate objects; the flags e and f are set
			// only when a value was given before this step.
			configBuilder.c = a_2.a(configBuilder.g_3, configBuilder.h, configBuilder.j);
		} else {
			configBuilder.e = true;
		}
		if (configBuilder.d == null) {
			configBuilder.d = a_2.a(configBuilder.g_3, configBuilder.h, configBuilder.j);
		} else {
			configBuilder.f = true;
		}
		if (configBuilder.o == null) {
			if (configBuilder.p == null) {
				configBuilder.p = new com.f.a.a.a.b.b_2();
			}
			configBuilder.o = a_2.a(configBuilder.b, configBuilder.p, configBuilder.l, configBuilder.m);
		}
		if (configBuilder.n == null) {
			int memoryCacheSize = configBuilder.k;
			// A size of 0 means a share of the heap: a 256 MB maximum gives 32 MB.
			int cacheSize = memoryCacheSize == 0 ? (int) (Runtime.getRuntime().maxMemory() / 8L) : memoryCacheSize;
			configBuilder.n = new com.f.a.a.b.a.b_2(cacheSize);
		}
		// Wraps whatever cache was chosen above, so this must come after the null check on n.
		if (configBuilder.i) {
			configBuilder.n = new com.f.a.a.b.a.a_2(configBuilder.n, new d$1());
		}
		if (configBuilder.q == null) {
			Context context = configBuilder.b;
			configBuilder.q = new com.f.a.b.d.a_2(context);
		}
		if (configBuilder.r == null) {
			boolean writeLogs = configBuilder.t;
			configBuilder.r = new com.f.a.b.b.a_2(writeLogs);
		}
		if (configBuilder.s == null) {
			configBuilder.s = new c_2.a_2().b();
		}
		
		// Every null field was filled above, so the builder must be complete before this line.
		e_2 config = new e_2(configBuilder, (byte) 0);
		
		d_2.a().a(config);
	}
	
	@Override
	public void onTrimMemory(int level) {
		// Set before super and never cleared by the shown code, so it stays true for the rest of
		// the process.
		memoryTrimmed = true;
		super.onTrimMemory(level);
	}
}
