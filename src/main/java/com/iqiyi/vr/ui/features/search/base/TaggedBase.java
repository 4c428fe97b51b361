/*
 * Base class that gives subclasses a log tag equal to their simple class name.
 */
package com.iqiyi.vr.ui.features.search.base;

public abstract class TaggedBase {

    protected final String tag;

    public TaggedBase() {
        this.tag = this.getClass().getSimpleName();
    }

}
