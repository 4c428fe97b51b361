/*
 * Holds maximum and minimum recharge limits, both -1 until assigned.
 */
package com.iqiyi.pay.model;

import java.io.Serializable;

public class RechargeLimit
  implements Serializable
{
  public int maxLimit = -1;
  public int minLimit = -1;
}
