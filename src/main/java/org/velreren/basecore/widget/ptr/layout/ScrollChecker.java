/*
 * Reports whether something can scroll at all, or in a given direction.
 */
package org.velreren.basecore.widget.ptr.layout;

public interface ScrollChecker
{
    public boolean isScrollable();

    public boolean isScrollableTo(int direction);
}
