/*
 * Empty Serializable type carried in the tags list of DownloadExBean.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class DownloadTag
        implements Serializable
{}
