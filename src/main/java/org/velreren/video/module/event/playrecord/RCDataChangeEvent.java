/*
 * Event carrying a string key and an RC item, parcelled after its base event state.
 */
package org.velreren.video.module.event.playrecord;

import android.os.Parcel;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.playrecord.exbean.RC;

public class RCDataChangeEvent extends BaseEventBusMessageEvent<RCDataChangeEvent> {

    private String key;
    private RC item;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Readers must consume base fields, then key, then item, in this order.
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeParcelable(item, flags);
    }
}
