/*
 * Adapts PassportSdk HTTP requests to the app's Request2 networking stack. request turns an
 * HttpRequest into a Request2 (method, URL, cache mode, timeouts, multipart body, headers, form
 * parameters and an optional host-to-IP override). It parses the JSON reply with the request's own
 * parser and routes the outcome to the request's callback. A per-request StringBuilder collects
 * the request text plus the response or error text, and each addition is forwarded as a log
 * message through the passport module, which also receives reports of non-success codes and
 * errors. Pingback URLs skip parsing, logging and error reporting.
 */
package com.iqiyi.vr.common.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.api.http.HttpClient2;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.api.http.SimpleCallback;
import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.LogUtils;
import org.velreren.net.callback.ResponseListener;
import org.velreren.net.convert.ResponseParser;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.executor.IpLookup;
import org.velreren.net.multipart.MultipartRequestBody;
import org.velreren.net.toolbox.ResponseDecoder;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ToastUtil;
import org.velreren.context.QyContext;
import org.velreren.net.Request2;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 代理处理http请求
 *
 */
public class QiyiVRHttpProxy implements HttpClient2 {
	public static final String TAG = "GphoneHttpProxy";
    public static final String	PINGBACK_URL_HOST	= "pingback.example";

	@Override
	public <T> void request(final HttpRequest httpRequest) {
		// This is the SDK entry point, an unchecked cast that passes no retry IP, so no host
		// override is installed from here.
		request((HttpRequest<T>) httpRequest, null);
	}

	private <T> void request(final HttpRequest<T> httpRequest, final String retryIP) {
		// Shared by the parser and the error listener. When a parse yields null, the "r_ok" line
		// is appended first and the "r_err" line after it.
		final StringBuilder logSb = new StringBuilder(httpRequest.toString());
		final ResponseParser<T> parser = new ResponseParser<T>() {
			@Override
			public T convert(final byte[] bytes, final String charset) throws Exception {
				return parse(ResponseDecoder.decodeJson(bytes, charset));
			}

			public T parse(final JSONObject jo) {
				T responseBean;
				// A pingback reply always parses to null. isSuccessData then fails,
				// onErrorResponse(null) ignores pingback URLs, and no callback fires for them.
				if(httpRequest.getUrl().contains(PINGBACK_URL_HOST)){
					// pingback上报的返回不做解析
					responseBean = null;
				} else {
					addResponseToPassportLog(logSb, jo);
					// Any code other than A00000 is reported with status "200", including a
					// missing code, which optString turns into "".
					if(jo !=null && !"A00000".equals(jo.optString("code"))){
						sendResMsgToRemote(httpRequest.getUrl(),jo);
					}
					// Trace for A00101: the non-success report above is sent, null is returned,
					// and onResponse then calls onErrorResponse(null). That sends a second report
					// with sc "-1" and empty emsg, calls onFailure(null) and appends "r_err=
					// onErrorResponse".
					if (jo !=null && "A00101".equals(jo.optString("code"))) {
						LogUtils.logInfo(TAG,"code:A00101");
						responseBean = null;
					} else {
						// For every other code, the request's own parser decides the result; a
						// null from it is treated as failure too.
						responseBean = (T) httpRequest.getParser().parse(jo);
					}
				}
				return responseBean;
			}

			@Override
			public boolean isSuccessData(final T data) {
				// null is the only failure signal. Any non-null parsed object counts as success.
				return data != null;
			}
		};
		final Request2.Builder<T> builder = new Request2.Builder<T>()
				.setMethod(httpRequest.getMethod() == 1 ? Request2.HttpMethod.POST : Request2.HttpMethod.GET)
				.setUrl(httpRequest.getUrl())
				.setResponseParser(parser);

		if(httpRequest.isForceRefresh()) {
			// A forced refresh switches to network-only cache mode, so no cached reply is used.
			builder.setCache(Request2.CacheMode.ONLY_NET, null, 0);
		}

		// Values of zero or below leave the builder's defaults untouched. The same holds for the
		// read timeout below.
		if (httpRequest.getConnectTimeout()>0) {
			builder.setWriteTimeout(httpRequest.getConnectTimeout());
		}
		if (httpRequest.getReadTimeout() > 0) {
			// The read timeout is used for all three timeout arguments.
			builder.setTimeouts(httpRequest.getReadTimeout(), httpRequest.getReadTimeout(), httpRequest.getReadTimeout());
		}
		if (httpRequest.getExtras() != null) {
			final Map<String, Object> extras = httpRequest.getExtras();
			final MultipartRequestBody.Builder mb = new MultipartRequestBody.Builder();
			// File values become file parts named after the file, other values become string
			// fields through toString(), and null values are dropped. The body is still set when
			// every entry is null.
			for (final Map.Entry<String, Object> entry : extras.entrySet()) {
				if (entry.getValue() != null) {
					if (entry.getValue() instanceof File) {
						final File f = (File) entry.getValue();
						mb.addPart(entry.getKey(), f.getName(), f);
					} else {
						mb.addField(entry.getKey(), entry.getValue().toString());
					}
				}
			}
			builder.setBody(mb.build());
		}
		if (httpRequest.getHeaders() != null) {
			for (final Map.Entry<String, String> entry : httpRequest.getHeaders().entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		if (httpRequest.getParams() != null) {
			for (final Map.Entry<String, String> entry : httpRequest.getParams().entrySet()) {
				builder.addFormParam(entry.getKey(), entry.getValue());
			}
		}

		//重试ip
		if (!StringUtils.isEmpty(retryIP)) {
			// The override returns retryIP only for that one passport host name and null for any
			// other host.
			builder.setRequestInterceptor(new IpLookup() {
				@Override
				public String getIpAddressByHostName(final String hostName) {
					return "passport.portal.example".equals(hostName) ? retryIP : null;
				}
			});
		}
        LogUtils.logDebug(TAG, "url is %1$s", httpRequest.getUrl());
		// The response type from the SDK request is passed to build.
		final Request2<T> request = builder.build(httpRequest.getResponseType());
		request.enqueue(new ResponseListener<T>() {
			@Override
			public void onResponse(final T response) {
				if (parser.isSuccessData(response)) {
					if (httpRequest.getCallback() != null) {
						if(httpRequest.getCallback() instanceof SimpleCallback) {
							// the stack hands over no response headers
							((SimpleCallback<T, Map<String, List<String>>>) httpRequest.getCallback()).handleResult(response, new HashMap<String, List<String>>());
						}
						else{
							// Callbacks that are not SimpleCallback receive only the parsed
							// object.
							httpRequest.getCallback().onSuccess(response);
						}
					}
				} else {
					// A null parse result is sent down the error path with a null exception.
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(final NetworkException e) {
				if(httpRequest.getUrl().contains(PINGBACK_URL_HOST)){
					// pingback上报的错误不做处理
				} else {
					sendErrorMsgToRemote(httpRequest.getUrl(),e);
					if (httpRequest.getCallback() != null) {
						httpRequest.getCallback().onFailure(e);
					}
					// The check matches only the spellings "SSL" and "ssl" in the exception text.
					// It runs after the callback's onFailure.
					if (e != null && (e.toString().contains("SSL") || e.toString().contains("ssl"))) {
						ToastUtil.showToast(QyContext.appContext, "网络异常");
					}
					addErrorToPassportLog(logSb, e);
				}
			}
		});
	}

	private void addErrorToPassportLog(final StringBuilder sb, final NetworkException e) {
		//发生错误返回
		final String msg = String.format("%nr_err= %s", e != null ? e.toString() : "onErrorResponse");
		sb.append(msg);

		sendMsgToPassportLog(sb.toString());
	}

	private void addResponseToPassportLog(final StringBuilder sb, final JSONObject jo) {
		final String msg = String.format("%nr_ok= %s", jo != null ? jo.toString() : "err");
		sb.append(msg);

		// The whole accumulated text is sent each time, not just the newly appended line.
		sendMsgToPassportLog(sb.toString());
	}

	private void sendMsgToPassportLog(String log) {
		PassportExBean bean = PassportExBean.obtain(315);
		bean.bundle = new Bundle();
		// The log text travels to the passport module in the bundle under the key "log".
		bean.bundle.putString("log", log);

		CommunicationManager.getInstance().getPassportModule().send(bean);
	}

	private void sendErrorMsgToRemote(String requestUrl,NetworkException e) {
		LogUtils.logInfo("abnormalPingback", "onErrorResponse");
		// sc stays "-1" when there is no exception or the exception carries no request. Otherwise
		// it becomes the request's status code as text.
		String sc = "-1";
		String uri = requestUrl;
		String emsg = "";
		String ec = "";
		if(e!=null) {
			if (e.getRequest() != null) {
               sc = "" + e.getRequest().statusCode;
			}
			emsg = e.toString();
		}
		sendToRemote(uri,"",sc,ec,emsg);
	}

	private void sendResMsgToRemote(String requestUrl,JSONObject jo){
		LogUtils.logInfo("abnormalPingback", "code is not A00000");
		// jo is non-null here because the only caller checks it first. A missing "msg" becomes "".
		sendToRemote(requestUrl,"","200",jo.optString("code"),jo.optString("msg"));
	}

	private void sendToRemote(String uri, String fc, String sc,String ec,String emsg){
		// Both callers pass an empty fc. The other four values travel under their own keys in a
		// new bundle.
		PassportExBean bean = PassportExBean.obtain(316);
		bean.bundle = new Bundle();
		bean.bundle.putString("uri",uri);
		bean.bundle.putString("fc",fc);
		bean.bundle.putString("sc",sc);
		bean.bundle.putString("ec",ec);
		bean.bundle.putString("emsg",emsg);
		CommunicationManager.getInstance().getPassportModule().send(bean);
	}
}
