package com.miterix.pillreminder.data;

import java.io.Serializable;

/**
 * One dose of a medicine on one day: a tbl_time row with its medicine's details and that day's
 * tbl_medihistory flags.
 */
public final class Reminder implements Serializable {

    public int reminderId;
    public String name;
    /** The dose's time, "hh:mm aa". */
    public String time;
    public int dose;
    public String instruction;
    public int unitsInStock;
    public int remindMe;
    public String type;
    public String colorName;
    public String shapeName;
    /** medi_isShowedRefillPopup: "" or "0" until the refill popup listed the medicine, then "1". */
    public String refillPopupShown;
    public int refill;
    public boolean taken;
    public boolean skipped;
    public boolean noAction;

    public Reminder() {
    }

    public void setUnitsInStock(int unitsInStock) {
        this.unitsInStock = unitsInStock;
    }
}
