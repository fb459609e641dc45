package com.miterix.pillreminder.data;

import com.google.android.gms.ads.formats.m;

import java.io.Serializable;

/**
 * One medicine: a tbl_addreminder row, the add form's draft (stored as Gson JSON) or, with an ad
 * set, an ad row of a medicine list.
 */
public final class Medicine implements Serializable {

    public int id;
    public String name;
    public String type;
    public String shapeName;
    public String colorName;
    public int dose;
    public String doseType;
    /** The interval in days, as its Schedule_Model id: "1".."7", "14", "21", "28", "30", "60". */
    public String schedule;
    public String instruction;
    /** The number of times a day. */
    public String time;
    public String startDate;
    public String endDate;
    public int unitsInStock;
    public int remindMe;
    public boolean refill;
    public boolean noAction;
    public boolean skipped;
    public boolean taken;
    public boolean active;
    /** Null for a medicine row. Transient, so the draft JSON never holds it. */
    public transient m nativeAd;
    public transient String adType;

    public Medicine() {
    }

    public Medicine(m nativeAd, String adType) {
        this.nativeAd = nativeAd;
        this.adType = adType;
    }
}
