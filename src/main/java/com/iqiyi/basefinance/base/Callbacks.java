/*
 * Nested callback interfaces: a no-argument Action and a handler receiving one.
 */
package com.iqiyi.basefinance.base;

public interface Callbacks {
    interface Action {
        void run();
    }

    interface ActionHandler<T extends Action> {
        void accept(T action);
    }
}
