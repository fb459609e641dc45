// Stand-in for android-spinnerwheel's AbstractWheelTextAdapter (antistatic.spinnerwheel.adapters), not served by Maven Central.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/** Base of a wheel adapter whose items are texts; subclasses build the item views. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of the item at the index. */
    protected abstract CharSequence getItemText(int index);
}
