// Stand-in for an emulator-detector library (shrunk name com.b.a.a.a_2), not served by Maven Central: checks the android.os.Build values on a worker thread.
package com.b.a.a;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/** Tells whether the app runs on an emulator (or a test host) rather than a device. */
public class a_2 {

    /** Receives the result, on the worker thread. */
    public interface a_3 {
        void a(boolean isEmulator);
    }

    private static final String[] MARKERS = {
            "generic", "emulator", "sdk", "goldfish", "ranchu", "vbox", "genymotion", "robolectric"
    };

    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** Runs the check on a new thread and passes the result to the listener there. */
    public void a(final a_3 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean emulator = isEmulator();
                if (listener != null) {
                    listener.a(emulator);
                }
            }
        }, "emulator-check").start();
    }

    private boolean isEmulator() {
        String[] values = {Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND,
                Build.DEVICE, Build.PRODUCT, Build.HARDWARE};
        for (String value : values) {
            if (value == null) {
                continue;
            }
            String lower = value.toLowerCase(Locale.ROOT);
            for (String marker : MARKERS) {
                if (lower.contains(marker)) {
                    return true;
                }
            }
        }
        return false;
    }
}
