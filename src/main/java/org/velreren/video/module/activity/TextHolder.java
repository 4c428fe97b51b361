/*
 * Holds one public, mutable String, text, with no other behavior.
 */
package org.velreren.video.module.activity;

public class TextHolder {
    public String text;
}
