/*
 * Packs a plugin message into a Parcel and back. The ModuleBean fields go first through super,
 * then a text, a Bundle of extras and a strong binder. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, and toString joins the text, action id and bundle
 * into one string.
 */
package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginExBean extends ModuleBean implements Parcelable {

  private String text;
  private Bundle data = new Bundle(getClass().getClassLoader());
  private IBinder binder;

  /**
   * Reads must mirror writeToParcel one for one; swapping any two of them misaligns every later
   * field.
   */
  protected PluginExBean(Parcel in) {
    super(in);
    text = in.readString();
    data = in.readBundle();
    binder = in.readStrongBinder();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(text);
    dest.writeBundle(data);
    dest.writeStrongBinder(binder);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
    @Override
    public PluginExBean createFromParcel(Parcel in) {
      return new PluginExBean(in);
    }

    @Override
    public PluginExBean[] newArray(int size) {
      return new PluginExBean[size];
    }
  };

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append((TextUtils.isEmpty(text) ? "" : text));
    sb.append("actionId:").append(this.getAction()).append("data:").append(data.toString());
    return sb.toString();
  }
}
