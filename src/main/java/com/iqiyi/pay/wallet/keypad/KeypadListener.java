package com.iqiyi.pay.wallet.keypad;

public abstract class  KeypadListener
{
   public abstract void onReset();

   // key: 1 for an entered digit, -1 for delete, 0 when the password is complete.
   public abstract void onKey(int key, Object value);

   public abstract void onDismiss();
}
