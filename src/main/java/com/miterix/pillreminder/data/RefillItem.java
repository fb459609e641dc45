package com.miterix.pillreminder.data;

import com.google.android.gms.ads.formats.m;

/**
 * One refill-tracked medicine of the refill list or, with an ad set, an ad row.
 */
public final class RefillItem {

    public int reminderId;
    public String name;
    public int unitsInStock;
    public int remindMe;
    public String type;
    public String colorName;
    public String shapeName;
    /** Null for a medicine row. */
    public m adId;
    public String adType;

    public RefillItem() {
    }

    public RefillItem(m adId, String adType) {
        this.adId = adId;
        this.adType = adType;
    }
}
