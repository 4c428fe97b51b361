/*
 * Form body that URL-encodes a map into bytes once, at construction, and sends them as
 * application/x-www-form-urlencoded.
 */
package org.velreren.b.body;

import okhttp3.MediaType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class FormRequestBody extends BaseRequestBody<byte[]> {

	public FormRequestBody(Map<String, String> data) {
		if (data != null && data.size() > 0) {
			// Encoded with the charset current at construction, UTF-8; a later setCharset changes
			// only the header, not these bytes.
			content = encodeForm(data, getCharset());
		} else {
			content = null;
		}
	}

	@Override
	public okhttp3.RequestBody toRequestBody() {
		byte[] body = getContent();
		// A null content, from a null or empty map, is sent as a zero-length body.
		return okhttp3.RequestBody.create(MediaType.parse(getContentTypeHeader()), body != null ? body : new byte[0]);
	}

	/**
	 * Every pair is followed by '&', so {a=1, b=x y} gives "a=1&b=x+y&"; pair order follows the
	 * map's iteration order.
	 */
	private byte[] encodeForm(Map<String, String> data, String charset) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				builder.append(URLEncoder.encode(entry.getKey(), charset));
				builder.append('=');
				builder.append(URLEncoder.encode(entry.getValue(), charset));
				builder.append('&');
			}
			return builder.toString().getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + charset, e);
		}
	}
}
