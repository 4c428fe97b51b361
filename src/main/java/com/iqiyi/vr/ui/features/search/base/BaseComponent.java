/*
 * Base class that gives each subclass a log tag from its simple class name and its own
 * TaskExecutor keyed by the instance's hash code.
 */
package com.iqiyi.vr.ui.features.search.base;

import com.iqiyi.vr.common.task.TaskExecutor;

public abstract class BaseComponent {

    protected final String tag;
    protected TaskExecutor executor;

    public BaseComponent() {
        this.tag = this.getClass().getSimpleName();
        executor = new TaskExecutor(hashCode());
    }

}
