/*
 * Failure kinds sent as errCode by ordinal: 0 for ERR_UNKNOWN through 5 for ERR_IN_LOCATING.
 */
package com.privirix.location;

public enum LocationErrorCode {
	ERR_UNKNOWN,
	ERR_LOCATION_FAILED,
	ERR_SERVICES_NOT_AVAILABLE,
	ERR_PERMISSION_DENIED,
	ERR_TIMEOUT,
	ERR_IN_LOCATING;
}
