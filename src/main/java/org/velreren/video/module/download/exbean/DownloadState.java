/*
 * Lists the states a download can be in; DownloadObject holds one as fileStatus and parcels it by
 * serialization.
 */
package org.velreren.video.module.download.exbean;

public enum DownloadState
{
  DEFAULT,  DOWNLOADING,  FINISHED,  WAITING,  FAILED,  PAUSING,  STARTING;

  private DownloadState() {}
}
