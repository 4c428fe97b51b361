/*
 * Scan states; callers receive their ordinals, so their order matters.
 */
package com.velreren.vr.service.media;

public enum ScanStatus {
    Normal, Finished, Error;
}
