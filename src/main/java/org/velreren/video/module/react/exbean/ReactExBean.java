/*
 * A Parcelable ModuleBean subtype that adds no fields or parcel code of its own.
 */
package org.velreren.video.module.react.exbean;

import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class ReactExBean extends ModuleBean implements Parcelable {

}
