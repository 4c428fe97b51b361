/*
 * Implements Executor2 by converting each Request2 into an org.velreren.net request and running it
 * there. buildHttpRequest copies the URL, method, timeouts, retries, body, form params, headers
 * and parser, with the body going through toRequestBody and the parser through toConverter.
 * execute runs the request directly and maps the result back with toResponse. enqueue wraps the
 * caller's Callback2 in a ResponseListener. enqueue also stores the built request as the original
 * request's tag, and that tag is the only link cancel has to the running request.
 */
package org.velreren.net.adapter;

import com.velreren.http.core.Callback2;
import com.velreren.http.core.Executor2;
import com.velreren.http.core.Request2;
import com.velreren.http.core.RequestBody;
import com.velreren.http.core.Response2;
import com.velreren.http.core.ResponseParser2;
import com.velreren.http.core.multipart.FormData;
import com.velreren.http.core.parser.AbstractResponseParser;

import okhttp3.MediaType;

import java.io.IOException;
import java.util.Map;

import org.velreren.b.body.FormRequestBody;
import org.velreren.b.body.FormStringRequestBody;
import org.velreren.b.body.JsonRequestBody;
import org.velreren.net.callback.ResponseListener;
import org.velreren.net.convert.ParserConverter;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.exception.NetworkException;
import org.velreren.net.multipart.MultipartRequestBody;

/**
 * Bridges the abstract Request2/Response2 API onto org.velreren.net requests, translating requests,
 * bodies, parsers and callbacks in both directions.
 */
public class HttpStackAdapter implements Executor2 {

    @Override
    public <T> Response2<T> execute(Request2<T> request2) {
        org.velreren.net.Request2<T> request = buildHttpRequest(request2);
        // This returns only once the underlying request has produced its response.
        org.velreren.net.Response2<T> response = request.execute();
        return toResponse(response);
    }

    @Override
    public <T> void enqueue(Request2<T> request2) {
        org.velreren.net.Request2<T> request = buildHttpRequest(request2);
        // The tag is set before enqueueing, so cancel can reach the underlying request while it is
        // still in flight.
        request2.setTag(request);
        ResponseListener<T> listener = toResponseListener(request2.getCallback());
        request.enqueue(listener);
    }

    @Override
    public <T> void cancel(Request2<T> request2) {
        // Only enqueue sets this tag, so cancel reaches requests enqueued through this adapter and
        // does nothing for requests run through execute.
        if (request2.getTag() != null && request2.getTag() instanceof org.velreren.net.Request2) {
            ((org.velreren.net.Request2) request2.getTag()).cancel();
        }
    }

    private <T> org.velreren.net.Request2<T> buildHttpRequest(Request2<T> request2) {
        org.velreren.net.Request2.Builder<T> builder = new org.velreren.net.Request2.Builder<T>()
                .setUrl(request2.getUrl())
                .setMethod(toHttpMethod(request2.getMethod()))
                .setTimeouts(request2.getConnectTimeout(), request2.getReadTimeout(), 0)
                .setWriteTimeout(request2.getWriteTimeout())
                .setMaxRetries(request2.getMaxRetries())
                .setBody(toRequestBody(request2.getBody()))
                .setFormParams(request2.getParams())
                .setHeaders(request2.getHeaders())
                .setResponseParser(toConverter(request2.getParser()));
        // Redirects keep the underlying default unless the request opts out.
        if (!request2.isFollowRedirects()) {
            builder.disableRedirects();
        }
        return builder.build(request2.getType());
    }

    private org.velreren.net.Request2.HttpMethod toHttpMethod(Request2.HttpMethod method) {
        org.velreren.net.Request2.HttpMethod methodType;
        // Any method other than the five listed falls back to GET. A null method throws
        // NullPointerException from the switch.
        switch (method) {
            case GET:
                methodType = org.velreren.net.Request2.HttpMethod.GET;
                break;
            case POST:
                methodType = org.velreren.net.Request2.HttpMethod.POST;
                break;
            case PUT:
                methodType = org.velreren.net.Request2.HttpMethod.PUT;
                break;
            case DELETE:
                methodType = org.velreren.net.Request2.HttpMethod.DELETE;
                break;
            case HEAD:
                methodType = org.velreren.net.Request2.HttpMethod.HEAD;
                break;
            default:
                methodType = org.velreren.net.Request2.HttpMethod.GET;
                break;
        }
        return methodType;
    }

    private org.velreren.b.body.RequestBody toRequestBody(RequestBody body) {
        // A missing body, or a body with no data, yields null, so the request is built without a
        // body.
        if (body == null || body.getData() == null) {
            return null;
        }
        org.velreren.b.body.RequestBody httpBody;
        Object data = body.getData();
        RequestBody.BodyType bodyType = body.getType();
        // Each branch needs both the declared type and a matching data class. For example, a
        // JSON_BODY whose data is a Map matches no branch and ends at the exception.
        if (bodyType == RequestBody.BodyType.STRING_BODY && data instanceof String) {
            httpBody = new FormStringRequestBody((String) data);
            applyContentType(body, httpBody);
        } else if (bodyType == RequestBody.BodyType.JSON_BODY && data instanceof String) {
            httpBody = new JsonRequestBody((String) data);
            applyContentType(body, httpBody);
        } else if (bodyType == RequestBody.BodyType.FORM_BODY && data instanceof Map<?, ?>) {
            httpBody = new FormRequestBody((Map<String, String>) data);
            applyContentType(body, httpBody);
        } else if (bodyType == RequestBody.BodyType.BYTE_ARRAY_BODY && data instanceof byte[]) {
            byte[] paras = (byte[]) data;
            httpBody = byteArrayBody(paras);
            applyContentType(body, httpBody);
        } else if (bodyType == RequestBody.BodyType.POST_FILE_BODY && data instanceof FormData) {
            FormData formData = (FormData) data;
            httpBody = toMultipartBody(formData);
            applyContentType(body, httpBody);
        } else {
            // Any mismatch between body type and data class ends here, so a wrong body is caught
            // while the request is being built, before it is sent.
            throw new UnsupportedOperationException("Unknown body");
        }
        return httpBody;
    }

    private void applyContentType(RequestBody body, org.velreren.b.body.RequestBody httpBody) {
        // The caller's content type is applied only when it is set and differs from the body's
        // current header. Otherwise the body keeps its own default.
        if (body.getContentType() != null && !body.getContentType().equals(httpBody.getContentTypeHeader())) {
            httpBody.setCharset(body.getCharset());
            httpBody.setContentType(body.getMediaType() + "; charset=");
        }
    }

    private org.velreren.b.body.RequestBody byteArrayBody(final byte[] bytes) {
        return new org.velreren.b.body.RequestBody() {
            // The okhttp body is built from getContentTypeHeader, so its media type is always the
            // fixed form type with the UTF-8 charset.
            public okhttp3.RequestBody toRequestBody() {
                MediaType contentType = MediaType.parse(getContentTypeHeader());
                return okhttp3.RequestBody.create(contentType, bytes);
            }

            public String getContentTypeHeader() {
                return "application/x-www-form-urlencoded; charset=" + getCharset();
            }

            // Both setters do nothing, so applyContentType cannot change this body's header or
            // charset.
            public void setContentType(String contentType) {
            }

            public String getCharset() {
                return "UTF-8";
            }

            public void setCharset(String charset) {
            }
        };
    }

    private org.velreren.b.body.RequestBody toMultipartBody(FormData formData) {
        org.velreren.net.multipart.MultipartRequestBody.Builder builder = new MultipartRequestBody.Builder();
        // Parts and fields are each optional, and a null list or map is skipped. All parts are
        // added before any field.
        if (formData.getParts() != null) {
            for (FormData.FormPart part : formData.getParts()) {
                builder.addPart(
                        part.getName(),
                        part.getValue(),
                        part.getFile());
            }
        }

        if (formData.getFields() != null) {
            // Fields are added in the map's own iteration order.
            for (String name : formData.getFields().keySet()) {
                builder.addField(name, formData.getFields().get(name));
            }
        }

        return builder.build();
    }

    private <T> ResponseListener<T> toResponseListener(final Callback2<T> callback2) {
        // Returning null lets enqueue pass a null listener on unchanged when the caller gave no
        // callback.
        if (callback2 == null) {
            return null;
        }
        ResponseListener<T> listener = new ResponseListener<T>() {

            @Override
            public void onResponse(T response) {
                callback2.onSuccess(response);
            }

            @Override
            public void onErrorResponse(NetworkException error) {
                callback2.onFailure(error);
            }
        };
        return listener;
    }

    private <T> Response2<T> toResponse(org.velreren.net.Response2<T> response) {
        // The fields are copied one by one: the result becomes the data, and the cache timestamp
        // goes into the duration slot.
        Response2<T> response2 = new Response2.ResponseBuilder<T>()
                .setData(response.result)
                .setStatusCode(response.statusCode)
                .setDuration(response.cacheTimestamp)
                .setError(response.networkError)
                .build();
        return response2;
    }

    private <T> ResponseConverter<T> toConverter(final ResponseParser2<T> parser) {
        if (parser == null) {
            return null;
        }

        ResponseConverter<T> converter;
        // An AbstractResponseParser gets a ParserConverter, which offers both parseBody on text
        // and convert on bytes. Any other parser gets a plain converter that works on bytes only.
        if (parser instanceof AbstractResponseParser) {
            converter = new ParserConverter<T>() {

                @Override
                public T parseBody(String data, String charset) throws IOException {
                    try {
                        return (T) ((AbstractResponseParser) parser).parseBody(data, charset);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public T convert(byte[] data, String charset) throws IOException {
                    try {
                        return parser.parse(data, charset);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            };
        } else {
            converter = new ResponseConverter<T>() {

                @Override
                public T convert(byte[] data, String charset) throws Exception {
                    return parser.parse(data, charset);
                }

                @Override
                public boolean isSuccessData(T response) {
                    return response != null;
                }
            };
        }
        return converter;
    }
}
