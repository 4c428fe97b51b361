/*
 * Subtype of Callback that adds no methods of its own.
 */
package org.velreren.net.callback;

public interface ResponseListener<T> extends Callback<T> {
}
