/*
 * Marker interface extending Cloneable, so the super.clone calls in its implementers succeed.
 */
package org.velreren.video.module.download.exbean;

public interface Downloadable
          extends Cloneable
{}
