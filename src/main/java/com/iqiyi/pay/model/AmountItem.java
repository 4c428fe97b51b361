/*
 * A serializable value object for one selectable recharge amount, with its promotion text, sort
 * order and selection flags.
 */
package com.iqiyi.pay.model;

import java.io.Serializable;

public class AmountItem
  implements Serializable
{
  public String amount = "";
  public int index = -1;
  public String promotion = "";
  public int sortOrder = 0;
  public boolean userDefined = false;
  public boolean selected = false;
  public String checked = "";
}
