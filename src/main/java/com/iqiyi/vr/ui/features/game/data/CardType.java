/*
 * Lists the four card kinds that GameCardDataManager branches on when querying card contents.
 */
package com.iqiyi.vr.ui.features.game.data;

public enum CardType {
    Normal,
    Entrance,
    Pic,
    Unknown,
}
