/*
 * Hook that RequestClient.init calls with the context, if one has been set.
 */
package com.velreren.http.core;

import android.content.Context;

public interface Initializer {
    void initialize(Context context);
}
