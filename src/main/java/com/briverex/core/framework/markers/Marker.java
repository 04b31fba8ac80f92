/*
 * Declares no methods or constants, so implementing it adds no members.
 */
package com.briverex.core.framework.markers;

public interface Marker {
}
