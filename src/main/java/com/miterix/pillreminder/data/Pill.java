/*
 * Data holder for one pill entry: hour and minute, taken, skipped and enabled state, a repeatDays
 * value and a title.
 */
package com.miterix.pillreminder.data;

/**
 * A single pill entry.
 */
public final class Pill {
    
    public int hour;
    /**
     * Package-private, unlike hour, so only code in this package can read or set the minute.
     */
    int minute;
    public boolean taken;
    public boolean skipped;
    public boolean enabled;
    public int repeatDays;
    public String title;

    public Pill() {
    }

    public Pill(int hour, int minute, boolean taken, boolean skipped,boolean enabled, int repeatDays, String title) {
        this.hour = hour;
        this.minute = minute;
        this.taken = taken;
        this.skipped = skipped;
        this.enabled = enabled;
        this.repeatDays = repeatDays;
        this.title = title;
    }
}
