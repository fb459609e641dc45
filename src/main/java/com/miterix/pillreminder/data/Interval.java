/*
 * Data holder for a labelled time span; the full constructor sets start, end and label but leaves
 * duration at zero.
 */
package com.miterix.pillreminder.data;

public final class Interval{

    public String label;
    public long startTime;
    public long endTime;
    long duration;

    public Interval(){}
    
    public Interval(long startTime, long endTime,String label) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = 0;
        this.label = label;
    }
}
