/*
 * Wraps a single Bundle in a ModuleBean so it can cross a Parcel; the bundle is written after the
 * base fields and read back in the same order by the Parcel constructor through CREATOR.
 */
package org.velreren.video.module.qypage.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class QyPageExBean extends ModuleBean implements Parcelable {

  public Bundle bundle;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeBundle(bundle);
  }

  protected QyPageExBean(Parcel in) {
    super(in);
    // A null bundle written on the sending side comes back as null.
    bundle = in.readBundle();
  }

  public static final Parcelable.Creator<QyPageExBean> CREATOR = new Creator<QyPageExBean>() {
    @Override
    public QyPageExBean createFromParcel(Parcel in) {
      return new QyPageExBean(in);
    }

    @Override
    public QyPageExBean[] newArray(int size) {
      return new QyPageExBean[size];
    }
  };
}
