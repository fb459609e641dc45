/*
 * Pairs a Schedule with a label; the no-argument constructor leaves both null.
 */
package com.miterix.pillreminder.data;

public final class Slot {

    public Schedule schedule;
    public String label;

    public Slot(){}
    
    public Slot(Schedule schedule, String label) {
        this.schedule = schedule;
        this.label = label;
    }
}
