// Stand-in for CrystalRangeSeekbar's OnSeekbarChangeListener (com.crystal.crystalrangeseekbar), not served by Maven Central.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
