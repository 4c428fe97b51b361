/*
 * Whether a pingback may be batched; Pingback's create and reset assign BATCH.
 */
package org.velreren.android.pingback;

public enum BatchType {
    BATCH,
    NO_BATCH
}
