/*
 * Permission states; LocationDelegateHelper returns their ordinals, 0 to 3 in this order.
 */
package com.privirix.location;

public enum LocationPermissionStatus {
    PERMISSION_NOT_DETERMINED,
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    PERMISSION_DISABLED;
}
