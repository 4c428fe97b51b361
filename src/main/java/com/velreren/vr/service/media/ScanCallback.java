/*
 * Receives each page of scanned files, with a ScanStatus ordinal as the status.
 */
package com.velreren.vr.service.media;

import com.velreren.vr.service.media.entity.MediaFile;

import java.util.List;

public interface ScanCallback {
    public void onScanCallback(List<MediaFile> list, int status);
}
