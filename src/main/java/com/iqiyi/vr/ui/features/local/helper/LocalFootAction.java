/*
 * Footer buttons of the local-video page, each mapped to a click statistic by LocalFootReporter.
 */
package com.iqiyi.vr.ui.features.local.helper;

public enum LocalFootAction {
    Back,
    Edit,
    Order,

    Select,
    Delete,
    Scan,

    Play2D,
    Play3D,
    Play360,
    PlayClose,
    Shader,
}
