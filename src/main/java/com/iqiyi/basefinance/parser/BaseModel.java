package com.iqiyi.basefinance.parser;

import com.iqiyi.basefinance.json.PayModel;

/**
 * Model of the wallet password requests, filled by its BaseParser.
 */
public abstract class BaseModel extends PayModel {
}
