/*
 * Renders a RequestInfo snapshot of an outgoing request as a string.
 */
package org.velreren.net.executor;

import org.velreren.net.executor.impl.RequestInfo;

public interface RequestInfoFormatter {

    public String describe(RequestInfo request);
}
