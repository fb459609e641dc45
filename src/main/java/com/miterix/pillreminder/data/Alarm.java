/*
 * Plain data holder for an alarm: a timestamp, message, priority and title, with flags always
 * starting at zero in the full constructor.
 */
package com.miterix.pillreminder.data;

public final class Alarm {

    public long timestamp;
    public String message;
    int flags;
    public int priority;
    public String title;

    public Alarm(){}
    
    public Alarm(long timestamp, String message, int priority, String title) {
        this.timestamp = timestamp;
        this.message = message;
        this.flags = 0;
        this.priority = priority;
        this.title = title;
    }
}
