/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package org.velreren.basecore.widget.ptr.layout;

public interface LayoutParamsMarker {

}
