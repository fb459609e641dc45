// Stand-in for the ApiClient of a private market SDK (com.market.sdk.api.client), not served by Maven Central: the app only constructs it.
package com.market.sdk.api.client;

import android.content.Context;

/** Holds the context the SDK's requests would run in. */
public class ApiClient {

    final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }
}
