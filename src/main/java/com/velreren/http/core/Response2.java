/*
 * Outcome of one request: status code, parsed data, duration and error, copied from a
 * ResponseBuilder.
 */
package com.velreren.http.core;

public class Response2<T> {

    int statusCode; // 状态码
    T data; // Model
    long duration; // 请求耗时
    Exception error; // 错误

    public Response2(ResponseBuilder<T> builder) {
        this.statusCode = builder.statusCode;
        this.data = builder.data;
        this.duration = builder.duration;
        this.error = builder.error;
    }

    public T getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Success depends only on the error being null; statusCode is not checked, so a 404 with no
     * error counts as success.
     */
    public boolean isSuccess(){
        return this.error == null;
    }

    /**
     * Starts with status 0, duration 0 and null data and error; setters return the builder for
     * chaining.
     */
    public static class ResponseBuilder<T> {
        int statusCode = 0; // 状态码
        T data = null; // Model
        long duration = 0; // 请求耗时
        Exception error = null; // 错误

        public ResponseBuilder<T> setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ResponseBuilder<T> setData(T data) {
            this.data = data;
            return this;
        }

        public ResponseBuilder<T> setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ResponseBuilder<T> setError(Exception error) {
            this.error = error;
            return this;
        }

        /**
         * Each call makes a new Response2 from the current values, so one builder can produce
         * several responses.
         */
        public Response2<T> build() {
            return new Response2<T>(this);
        }
    }

}
