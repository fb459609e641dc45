/*
 * Data holder for a time of day with a list of doses, which starts empty.
 */
package com.miterix.pillreminder.data;

import java.util.ArrayList;

public final class Schedule {

    public int hour;
    public int minute;
    public ArrayList<Reminder> doses;

    public Schedule() {
        this.doses = new ArrayList<>();
    }
}
