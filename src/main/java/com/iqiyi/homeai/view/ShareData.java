/*
 * A plain holder for a titled list of share items and tag strings.
 */
package com.iqiyi.homeai.view;

import java.util.List;

public class ShareData {
    public List<ShareItem> items;
    public List<String> tags;
    public String title;
}
