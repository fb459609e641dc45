/*
 * Serializable data holder for a named, dated prescription with its doses; the entries list always
 * starts empty, and the full constructor keeps the caller's doses list rather than copying it.
 */
package com.miterix.pillreminder.data;

import java.io.Serializable;
import java.util.ArrayList;

public final class Prescription implements Serializable {

    public ArrayList<Reminder> doses;
    ArrayList<Medicine> entries;
    public String name;
    public String date;
    int total;

    public Prescription() {
        this.entries = new ArrayList<>();
        this.doses = new ArrayList<>();
    }

    public Prescription(ArrayList<Reminder> doses, int total, String name, String date) {
        this.entries = new ArrayList<>();
        this.doses = doses;
        this.total = total;
        this.name = name;
        this.date = date;
    }
}
