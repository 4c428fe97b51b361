package com.iqiyi.basefinance.net;

import com.iqiyi.basefinance.json.PayModel;

/**
 * Result of a wallet balance request; each result class holds the fields its parser fills.
 */
public abstract class BaseResult extends PayModel {
}
