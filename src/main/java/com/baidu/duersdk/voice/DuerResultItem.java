/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.baidu.duersdk.voice;

public class DuerResultItem {
}
