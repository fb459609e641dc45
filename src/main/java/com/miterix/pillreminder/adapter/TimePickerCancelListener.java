/*
 * A cancel listener for the time picker whose onCancel does nothing, so cancelling leaves the
 * row's time unchanged; it only keeps the adapter.
 */
package com.miterix.pillreminder.adapter;

import android.content.DialogInterface;

// Referenced classes of package com.miterix.pillreminder.adapter:
//            TimeAdapter

final class TimePickerCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialog)
    {
    }

    TimePickerCancelListener(TimeAdapter timesAdapter)
    {
        adapter = timesAdapter;
    }

    final TimeAdapter adapter;
}
