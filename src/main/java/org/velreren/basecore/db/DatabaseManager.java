package org.velreren.basecore.db;

import android.content.ContentProviderClient;
import android.content.Context;

/**
 * Opens the app's content database (QiyiContentProvider) in this process at start-up, so the
 * tables registered before it exist when the first database task runs.
 */
public class DatabaseManager {

    public DatabaseManager(Context context) {
        // Acquiring the client starts the provider if it is not running. The client is released at
        // once, since only the start-up matters, and it is null when no provider answers.
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(context.getPackageName() + ".qiyicontent");
        if (client != null) {
            client.close();
        }
    }
}
