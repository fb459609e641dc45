/*
 * Declares one no-argument callback that implementers provide; it passes no data and returns
 * nothing.
 */
package com.miterix.pillreminder.listener;

public interface AdDismissListener {

    void onAdDismissed();

}
