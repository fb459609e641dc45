/*
 * A dismiss listener for the time picker whose onDismiss does nothing, so dismissing changes no
 * row; it only keeps the adapter reference.
 */
package com.miterix.pillreminder.adapter;

import android.content.DialogInterface;

// Referenced classes of package com.miterix.pillreminder.adapter:
//            TimeAdapter

final class TimePickerDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public final void onDismiss(DialogInterface dialog)
    {
    }

    TimePickerDismissListener(TimeAdapter timesAdapter)
    {
        adapter = timesAdapter;
    }

    final TimeAdapter adapter;
}
