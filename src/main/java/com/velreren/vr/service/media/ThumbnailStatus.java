/*
 * Thumbnail states whose ordinals are sent as status, such as 1 for Succeed.
 */
package com.velreren.vr.service.media;

public enum  ThumbnailStatus {
    None, Succeed, Failed, Timeout;
}
