package org.velreren.context;

import android.content.Context;

/**
 * The application context, set once at start; QyContext, QiyiContext and ClientContext name the
 * same field.
 */
public class AppContextHolder {
    /**
     * Null until set; ClientContext then returns empty ids.
     */
    public static Context appContext;
}
