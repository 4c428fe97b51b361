/*
 * Abstract Parcelable type for a message body; ImageModel and CustomModel extend it.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcelable;

public abstract class BaseModel implements Parcelable
{
}
