/*
 * Shows a digit keypad in a bottom-anchored PopupWindow in place of the soft keyboard for a
 * password EditText. The popup opens when that EditText gains focus or is clicked. The keypad view
 * comes from a new ShuffledKeypad, and its key events go straight to the caller's KeypadListener.
 * While the popup is up, the EditText is disabled; it is enabled again 500 ms after dismissal. The
 * popup and keypad are held in static fields, so only one keypad exists per process. hide() clears
 * that state and detaches the listener so no more key events reach the caller.
 */
package com.iqiyi.pay.wallet.keypad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.pay.finance.ResourceIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeypadPopup
{
   /**
    * The one popup currently or last shown. It is replaced on each open and set to null by hide()
    * and by the back-key handler.
    */
   private static PopupWindow     popupWindow;
   /**
    * The keypad behind the current popup, kept so hide() can detach its listener.
    */
   private static ShuffledKeypad  keypad;

   /**
    * Parallel to dividerIds: index i is the i-th of six password slots, and refreshDots reads both
    * arrays at the same index.
    */
   private static int[] pwdTextIds = new int[]{
      ResourceIds.Ids.qy_pwd_t1, ResourceIds.Ids.qy_pwd_t2, ResourceIds.Ids.qy_pwd_t3, ResourceIds.Ids.qy_pwd_t4, ResourceIds.Ids.qy_pwd_t5, ResourceIds.Ids.qy_pwd_t6};
   private static int[] dividerIds = new int[]{
      ResourceIds.Ids.qy_w_bottom_dividing_line1, ResourceIds.Ids.qy_w_bottom_dividing_line2, ResourceIds.Ids.qy_w_bottom_dividing_line3, ResourceIds.Ids.qy_w_bottom_dividing_line4, ResourceIds.Ids.qy_w_bottom_dividing_line5, ResourceIds.Ids.qy_w_bottom_dividing_line6};

   /**
    * The third argument is passed on as dismissOnOutsideTouch, and force is false, so no notice
    * toast is shown.
    */
   public static void show(final Context context, final EditText text, final boolean showClose,
                           final int gravity, final KeypadListener listener)
   {
      show(context, text, showClose, gravity, listener, false);
   }

   /**
    * Only binds the EditText's focus and click listeners. The popup opens at once only if the
    * EditText already has focus; a null EditText makes the whole call a no-op apart from the
    * toast.
    */
   public static void show(final Context context, final EditText text, final boolean dismissOnOutsideTouch,
                           final int position, final KeypadListener listener, boolean force)
   {
      // force only adds a security notice toast; the opening logic is the same either way.
      if (force) {
         ToastUtils.showToast(context, context.getString(ResourceIds.Strings.p_w_security_pay_notice));
      }

      if (text != null) {
         // Hiding the system keyboard first stops it from showing over the keypad.
         text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus)
            {
               if (hasFocus) {

                  hideSoftInput((EditText) v);
                  openPopup(context, dismissOnOutsideTouch, position, text, listener);
               }
            }
         });

         text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               hideSoftInput((EditText) v);
               openPopup(context, dismissOnOutsideTouch, position, text, listener);
            }
         });

         // When the EditText is not focused, any popup still showing is dismissed, or the static
         // state is cleared if none is showing.
         if (text.hasFocus()) {
            openPopup(context, dismissOnOutsideTouch, position, text, listener);
         } else {
            isShowing();
         }
      }
   }

   // Dismisses the popup if it is showing; returns true when it was dismissed.
   public static boolean isShowing()
   {
      return dismissPopup();
   }

   /**
    * Applies a KeypadListener event code to the caller's buffer. Code 0 dismisses the popup, a
    * negative code removes the last character, and a positive code appends the value. Example:
    * "123" with key -1 becomes "12", then refreshDots marks two slots.
    */
   public static void onInput(LinearLayout keyboard, StringBuilder input, int key, Object value)
   {
      if (null != input) {
         if (0 == key) {
            dismissPopup();
         } else if (key < 0) {
            // Delete on an empty buffer is ignored.
            if (input.length() > 0) {
               input.delete(input.length() - 1, input.length());
            }
         } else if ((key > 0) && (input.length() < 6)) {
            input.append(value);
         }
         refreshDots(keyboard, input);
      }
   }



   /**
    * Marks filled slots by selecting their divider and clears every slot's text so no digit is
    * displayed. With an input length of 4, dividers 0 to 3 are selected and 4 and 5 are not. The
    * keyboard view must contain all twelve ids, or findViewById returns null.
    */
   public static void refreshDots(LinearLayout keyboard, StringBuilder input)
   {
      for (int i = 0; i < pwdTextIds.length; i++) {
         TextView passwordText = keyboard.findViewById(pwdTextIds[i]);
         View subView = keyboard.findViewById(dividerIds[i]);
         if (i < input.length()) {
            subView.setSelected(true);
            passwordText.setText("");
         } else {
            subView.setSelected(false);
            passwordText.setText("");
         }
      }
   }

   /**
    * Detaching stops the old keypad from sending key events after the popup reference is dropped.
    */
   public static void hide()
   {
      KeypadPopup.popupWindow = null;

      if (keypad!= null) {
         keypad.detach();
      }
   }

   /**
    * Dismissing triggers the OnDismissListener set in showPopupWindow, which re-enables the
    * EditText and calls listener.onDismiss.
    */
   private static boolean dismissPopup()
   {
      boolean isDismiss = false;
      if (KeypadPopup.popupWindow != null && KeypadPopup.popupWindow.isShowing()) {
         try {
            KeypadPopup.popupWindow.dismiss();
            isDismiss = true;
         } catch (Exception e) {
            ErrorLogger.log(e);
         }
      } else {
         // With nothing showing, the stale window and keypad listener are cleared instead, and
         // false is returned.
         KeypadPopup.hide();
      }

      return isDismiss;
   }

   private static void openPopup(final Context context, final boolean dismissOnOutsideTouch,
                                 final int position, final EditText text, final KeypadListener listener)
   {
      showPopupWindow(context, dismissOnOutsideTouch, text, listener);
   }

   private static void showPopupWindow(final Context context, final boolean dismissOnOutsideTouch,
                                       final EditText text, final KeypadListener listener)
   {
      // A second focus or click event while the popup is up does nothing, so popups do not stack.
      if (KeypadPopup.popupWindow == null || !KeypadPopup.popupWindow.isShowing()) {
            try {
               // A new keypad is created per popup, so its input buffer always starts empty.
               KeypadPopup.keypad = new ShuffledKeypad();
               View layout = KeypadPopup.keypad.createView(context, listener);

               layout.setFocusable(true);
               layout.setFocusableInTouchMode(true);

               // Back closes the keypad and drops the window reference, and the key is consumed so
               // it does not also close the screen behind it.
               layout.setOnKeyListener(new View.OnKeyListener() {
                  @Override
                  public boolean onKey(View view, int keyCode, KeyEvent event)
                  {
                     boolean result = false;
                     if (keyCode == KeyEvent.KEYCODE_BACK) {
                        KeypadPopup.dismissPopup();
                        KeypadPopup.popupWindow = null;
                        result = true;
                     }
                     return result;
                  }
               });

               KeypadPopup.popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                   LayoutParams.WRAP_CONTENT, true);

               // Runs for every dismissal path: the back key, dismissPopup, and code 0 from
               // onInput.
               KeypadPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                  @Override
                  public void onDismiss()
                      {
                     // The delay keeps the EditText disabled briefly after closing, so a touch
                     // that arrives at the moment of dismissal does not reach it.
                     text.postDelayed(new Runnable() {
                        public void run()
                        {
                           text.setEnabled(true);
                        }
                     }, 500L);
                     if (listener != null) {
                        listener.onDismiss();
                     }
                  }
               });

               // PopupWindow needs a background drawable for outside-touch handling on older
               // platforms. The interceptor consumes ACTION_OUTSIDE events and passes all other
               // touches to the popup.
               if (dismissOnOutsideTouch) {
                  KeypadPopup.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                  KeypadPopup.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                     @Override
                     public boolean onTouch(View v, MotionEvent event)
                     {
                        return (event.getAction() == MotionEvent.ACTION_OUTSIDE);
                     }
                  });
               }

               // The popup is made non-focusable after construction, overriding the true given to
               // the constructor.
               KeypadPopup.popupWindow.setFocusable(false);
               KeypadPopup.popupWindow.setTouchable(true);
               KeypadPopup.popupWindow.setOutsideTouchable(true);

               // onReset comes before showing so the caller can clear its own state. The EditText
               // is then disabled until the dismiss listener re-enables it.
               if (listener != null) {
                  listener.onReset();
               }
               text.setEnabled(false);
               KeypadPopup.popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
        }
   }

   /**
    * Only acts on a view attached to a window (non-null token). It hides the cursor and the input
    * method, then tries to stop the input method from appearing on later focus.
    */
   private static void hideSoftInput(EditText v)
   {
      try {
         if (v.getWindowToken() != null) {
            v.setCursorVisible(false);
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Before Honeycomb, setting TYPE_NULL is the only way used here to suppress the soft
            // keyboard.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
               v.setInputType(InputType.TYPE_NULL);
            } else {
               try {
                  // The method is looked up by reflection; if the first name is absent, the second
                  // name is tried, and if that fails too, TYPE_NULL is the fallback.
                  Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                  method.setAccessible(true);
                  method.invoke(v, false);
               } catch (NoSuchMethodException e) {
                  try {
                     Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                     method.setAccessible(true);
                     method.invoke(v, false);
                  } catch (NoSuchMethodException ex) {
                     v.setInputType(InputType.TYPE_NULL);
                  } catch (Exception ex) {
                     v.setInputType(InputType.TYPE_NULL);
                  }
               } catch (IllegalAccessException e) {
                  // Failures invoking a method that was found are only logged, so the soft
                  // keyboard may still appear on focus.
                  ErrorLogger.log(e);
               } catch (IllegalArgumentException e) {
                  ErrorLogger.log(e);
               } catch (InvocationTargetException e) {
                  ErrorLogger.log(e);
               }

            }

         }

      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }
}
