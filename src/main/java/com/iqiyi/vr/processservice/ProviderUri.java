/*
 * Holds the content URI base that ProviderUtil appends table and key paths to.
 */
package com.iqiyi.vr.processservice;

import android.net.Uri;

/**
 * 
 * ProviderUri
 * 
 */
public class ProviderUri {

    public static final Uri baseUri = Uri.parse("content://com.iqiyi.ivr/");
}
