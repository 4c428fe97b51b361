/*
 * Holds a class reference with an integer mode; the one-argument constructor leaves mode at 1, and
 * neither value can be changed after construction.
 */
package com.iqiyi.vr.ui.features.game.data;

public class ClassTag {

    private Class targetClass;
    private int mode = 1;

    public ClassTag(Class targetClass) {
        this.targetClass = targetClass;
    }

    public ClassTag(Class targetClass, int mode) {
        this.targetClass = targetClass;
        this.mode = mode;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public int getMode() {
        return mode;
    }
}
