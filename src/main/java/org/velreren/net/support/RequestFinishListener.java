/*
 * Callback given only the finished request, with no response or error.
 */
package org.velreren.net.support;

import org.velreren.net.Request2;

public interface RequestFinishListener {

    void onFinished(Request2 request);
}
