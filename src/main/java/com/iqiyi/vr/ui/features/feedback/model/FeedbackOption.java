/*
 * Holds one feedback choice: its text, fixed at construction, and a selected flag that callers can
 * read and change at any time.
 */
package com.iqiyi.vr.ui.features.feedback.model;

public class FeedbackOption
{
    private String text;
    private boolean selected;

    public String getText()
    {
        return this.text;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public FeedbackOption(String text, boolean selected)
    {
        this.text = text;
        this.selected = selected;

    }
}
