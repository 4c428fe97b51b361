/*
 * Receives the response that sets up an upstream SMS on PhoneVerifyUpSmsPage. It stores the
 * service number, message content and token on the page, then switches the page to either the SMS
 * view or the error view.
 */
package org.velreren.android.video.ui.account.verify;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;

class UpSmsInfoCallback
  implements ResponseCallback
{
  final PhoneVerifyUpSmsPage outer;

  UpSmsInfoCallback(PhoneVerifyUpSmsPage page)
  {
    this.outer = page;
  }

  public void handleUpSmsResponse(JSONObject response)
  {
    if (this.outer.isAdded())
    {
      // A null response, or any code other than A00000, only dismisses the loading bar; neither
      // view is changed.
      if ((response != null) && ("A00000".equals(response.optString("code"))))
      {
        JSONObject data = null;
        try
        {
          data = response.getJSONObject("data");
        }
        catch (JSONException e)
        {
          LogBuffer.logFormat("PhoneVerifyUpSMSUI", "getJSONObject:%s", new Object[] { e.getMessage() });
        }
        // optString yields an empty string for a missing key. If data is absent, the page keeps
        // whatever values it already had. All three values must be non-empty for the SMS view to
        // appear.
        if (data != null)
        {
          this.outer.maskedPhone = data.optString("serviceNum");
          this.outer.smsBody = data.optString("content");
          this.outer.ticket = data.optString("upToken");
        }
        if ((StringUtils.isEmpty(this.outer.maskedPhone)) || (StringUtils.isEmpty(this.outer.smsBody)) || (StringUtils.isEmpty(this.outer.ticket)))
        {
          this.outer.showErrorView();
          this.outer.host.dismissLoadingBar();
          return;
        }
        this.outer.showSmsView();
      }
      this.outer.host.dismissLoadingBar();
    }
  }

  @Override
  public void onFailure(Object error)
  {
    if (this.outer.isAdded())
    {
      this.outer.showErrorView();
      this.outer.host.dismissLoadingBar();
    }
  }

  @Override
  public void onSuccess(Object result)
  {
    handleUpSmsResponse((JSONObject)result);
  }
}
