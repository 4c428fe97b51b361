/*
 * Builds the password keypad view: a 3×3 grid of digits, then a bottom row with a blank key, the
 * remaining digit and a delete key. It also tracks the digits typed into its own buffer. Each
 * click goes through onKeyClick. That method edits the buffer, caps it at passwordLength and
 * reports event codes to the KeypadListener. The digit order comes from the digits array, which
 * initDigits fills on each buildLayout.
 */
package com.iqiyi.pay.wallet.keypad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.pay.finance.ResourceIds;

import java.util.Random;

public class ShuffledKeypad
{
   private KeypadListener    listener;
   /**
    * Reset by createView, so each built view starts with an empty password.
    */
   private StringBuilder     input;

   /**
    * Maps a key position to the digit it shows: indices 1 to 9 fill the grid row by row, and index
    * 0 is the bottom-middle key.
    */
   private final int[]  digits            = new int[10];
   private boolean      shuffle           = false;
   private final Random random            = new Random();
   /**
    * Once the buffer reaches this length, digit clicks are ignored and a completion event (0) is
    * sent.
    */
   private int          passwordLength    = 6;

   /**
    * Returns null when the context is null; in that case the listener and buffer are left
    * unchanged.
    */
   public View createView(Context context, KeypadListener listener)
   {
      View keyboard = null;
      if (context != null) {
         this.listener = listener;
         input = new StringBuilder();
         keyboard = buildLayout(context);
      }
      return keyboard;
   }

   private View buildLayout(Context context)
   {
      initDigits();

      View keyboardView = View.inflate(context, ResourceIds.Layouts.p_w_keyboard_layout, null);
      LinearLayout layout = keyboardView.findViewById(ResourceIds.Ids.w_keyb_layout);

      // Starts at 1 because the grid uses digits[1..9], while digits[0] is placed in the bottom
      // row.
      int digitIndex = 1;
      for (int rowIndex = 0; rowIndex < 3; ++rowIndex) {
         LinearLayout row = createRow(context);

         for (int digitRowIndex = 0; digitRowIndex < 3; ++digitRowIndex) {
            TextView digitKey = createDigitKey(context, String.valueOf(digits[digitIndex]), ResourceIds.Drawables.w_keyboard_op_bg);
            row.addView(digitKey);

            if (digitRowIndex < 2) {
               View divider = createDivider(context, 0);
               row.addView(divider);
            }
            ++digitIndex;
         }

         layout.addView(row);
         layout.addView(createDivider(context, 1));
      }

      View bottomRow = createBottomRow(context);
      layout.addView(bottomRow);

      return keyboardView;
   }

   /**
    * With shuffle false, digits[i] == i, so the grid reads 1–9 and the bottom key is 0.
    */
   private void initDigits()
   {
      for (int i = 0; i < 10; ++i) {
         digits[i] = i;
      }
      if (shuffle) {
         shuffleDigits();
      }
   }

   /**
    * Fisher–Yates shuffle: each position i from 9 down to 0 swaps with a random j in [0, i].
    * Example: i = 9 and j = 3 swap digits[3] and digits[9]. Position 9 is then fixed, and the next
    * pass draws from 0 to 8.
    */
   private void shuffleDigits()
   {
      int i;
      for (i = 9; i >= 0; --i) {
         int j = random.nextInt(i + 1);
         swapDigits(j, i);
      }
   }

   private void swapDigits(int j, int i)
   {
      int swap = digits[j];
      digits[j] = digits[i];
      digits[i] = swap;
   }

   private LinearLayout createRow(Context context)
   {
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(LinearLayout.HORIZONTAL);

      // Zero height with weight 1 makes all four rows share the keypad height equally.
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.MATCH_PARENT, 0);
      rowParams.weight = 1.0f;
      row.setLayoutParams(rowParams);

      return row;
   }

   /**
    * Width 0 with weight 1 splits the row width equally among keys. A background is set only for
    * positive resource ids.
    */
   private TextView createDigitKey(Context context, String digit, int bg_id)
   {
      LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      keyParams.weight = 1.0f;
      keyParams.width = 0;

      TextView digitKey = new TextView(context);
      digitKey.setTextSize(25.0f);
      digitKey.setText(digit);
      digitKey.setTextColor(Color.BLACK);
      digitKey.getPaint().setFakeBoldText(true);
      digitKey.setGravity(Gravity.CENTER);
      if (bg_id > 0) {
         digitKey.setBackgroundResource(bg_id);
      }
      digitKey.setLayoutParams(keyParams);
      // The tag equals the key's text; onKeyClick uses this to tell digit keys from the delete
      // key, whose tag is "".
      digitKey.setTag(digit);
      digitKey.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onKeyClick(v);
         }
      });
      return digitKey;
   }

   /**
    * Direction 0 gives a 1 px wide vertical line between keys, and 1 gives a 1 px tall horizontal
    * line between rows. Any other value leaves layout params unset.
    */
   private View createDivider(Context context, int direction)
   {
      View divider = new View(context);

      LinearLayout.LayoutParams dividerParams = null;
      if (direction == 0) {
         dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
      } else if (1 == direction) {
         dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
      }
      if (null != dividerParams) {
         divider.setLayoutParams(dividerParams);
      }
      int lineColor = context.getResources().getColor(ResourceIds.Colors.p_color_8b8b8b);
      divider.setBackgroundColor(lineColor);
      return divider;
   }

   private View createBottomRow(Context context)
   {
      LinearLayout row = createRow(context);

      // The blank key has tag "" like delete, but it is not clickable and gets no click listener,
      // so it never sends a delete.
      View dummyKey = createActionKey(context, ResourceIds.Drawables.w_keyboard_d_bg, -1, "", false);
      row.addView(dummyKey);
      View divider = createDivider(context, 0);
      row.addView(divider);

      View zeroKey = createDigitKey(context, String.valueOf(digits[0]), ResourceIds.Drawables.w_keyboard_op_bg );
      row.addView(zeroKey);
      row.addView(createDivider(context, 0));

      View deleteKey = createActionKey(
         context, ResourceIds.Drawables.w_keyboard_d_bg, ResourceIds.Drawables.p_w_kb_dele_icon, "", true);
      row.addView(deleteKey);

      return row;
   }

   /**
    * Wraps an icon-only TextView in a centred container. A drawable id of 0 or below leaves the
    * icon empty.
    */
   private View createActionKey(Context context, int key_bg_id, int drawable_id, String tag, boolean clickable)
   {
      LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      keyParams.weight = 1.0f;
      keyParams.width = 0;

      LinearLayout deleteKey = new LinearLayout(context);
      deleteKey.setGravity(Gravity.CENTER);
      if (key_bg_id > 0) {
         deleteKey.setBackgroundResource(key_bg_id);
      }
      deleteKey.setLayoutParams(keyParams);

      keyParams = new LinearLayout.LayoutParams(
         LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      TextView drawableKey = new TextView(context);
      drawableKey.setGravity(Gravity.CENTER);
      if (drawable_id > 0) {
         drawableKey.setBackgroundResource(drawable_id);
      }
      drawableKey.setLayoutParams(keyParams);
      deleteKey.addView(drawableKey);

      // The container, not the inner TextView, carries the tag and listener, so onKeyClick
      // receives the container.
      deleteKey.setTag(tag);
      if (clickable) {
         deleteKey.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               onKeyClick(v);
            }
         });
      } else {
         deleteKey.setClickable(false);
      }
      return deleteKey;
   }

   // Event codes passed to the listener: -1 delete, 1 digit entered, 0 password complete.
   private void onKeyClick(View v)
   {
      // A tag of "" means delete: it removes the last character if any, and sends -1 even when the
      // buffer is already empty.
      if (null != v && null != v.getTag()) {
         if (v.getTag().equals("")) {
            if (input.length() > 0) {
               input.delete(input.length() - 1, input.length());
            }
            notifyListener(-1, "");
         } else if (v.getTag().equals(((TextView)v).getText()) && input.length() < getPasswordLength()) {
            input.append(((TextView)v).getText());
            notifyListener(1, ((TextView)v).getText());
            // On the sixth digit the listener receives 1 with that digit and then 0, in that
            // order.
            if (input.length() == getPasswordLength()) {
               notifyListener(0, "");
            }
         }
      }
   }

   private void notifyListener(int key, Object value)
   {
      if (null != listener) {
         listener.onKey(key, value);
      }
   }

   private int getPasswordLength()
   {
      return passwordLength;
   }

   /**
    * After this, clicks still edit the buffer but no events reach the old listener.
    */
   public void detach()
   {
      listener = null;
   }
}
