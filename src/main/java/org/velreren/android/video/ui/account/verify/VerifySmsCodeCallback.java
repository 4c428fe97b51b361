/*
 * Success callback for a code check on the up-SMS page; it leaves all handling to the page's
 * handleVerifyResult.
 */
package org.velreren.android.video.ui.account.verify;

class VerifySmsCodeCallback extends PhoneVerifyUpSmsPage.BaseSmsCallback
{
  final PhoneVerifyUpSmsPage outer;

  VerifySmsCodeCallback(PhoneVerifyUpSmsPage page)
  {
    page.super();
    this.outer = page;
  }

  @Override
  public void onSuccess()
  {
    this.outer.handleVerifyResult();
  }
}
