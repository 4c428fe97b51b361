/*
 * Subclasses ThirdpartyLoginActivity unchanged, exposing it under this package's wxapi path.
 */
package com.iqiyi.ivrcinema.cb.wxapi;

import com.velreren.video.wxapi.ThirdpartyLoginActivity;

public class WXEntryActivity extends ThirdpartyLoginActivity {
}
