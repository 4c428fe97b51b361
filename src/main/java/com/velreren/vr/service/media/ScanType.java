package com.velreren.vr.service.media;

/**
 * MediaService picks these by ordinal index, so reordering them changes what each number means.
 */
public enum ScanType {
    MediaLibrary, Disk, Cache;
}
