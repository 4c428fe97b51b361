// Stand-in for the maker's API result type (library not in the sources): a result code and its error.
package com.iqiyi.api;

public class ApiResult {
    public String code;
    public Throwable error;
}
