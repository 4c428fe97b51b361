/*
 * A distinct ActivityHolder type that adds no fields or methods.
 */
package org.velreren.video.module.activity;

public class ActivityHolderE
  extends ActivityHolder
{}
