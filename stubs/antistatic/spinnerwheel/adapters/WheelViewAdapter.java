// Stand-in for android-spinnerwheel's WheelViewAdapter (antistatic.spinnerwheel.adapters), not served by Maven Central.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the items a wheel shows. */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
