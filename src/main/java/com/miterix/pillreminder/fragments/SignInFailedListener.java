/*
 * Handles connection failures for the sign-in clients that the backup and restore prompts build.
 * On failure it only dismisses the fragment's progress dialog, so the dialog does not stay on
 * screen after sign-in fails.
 */
package com.miterix.pillreminder.fragments;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.miterix.pillreminder.util.AppUtils;

final class SignInFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final SyncFinalFragment fragment;


    SignInFailedListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
        AppUtils.dismissDialog(fragment.progressDialog);
    }
}
