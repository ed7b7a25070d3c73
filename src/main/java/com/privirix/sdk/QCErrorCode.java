/*
 * Result codes with SUCCESS first; ordinals follow declaration order, 0 to 4.
 */
package com.privirix.sdk;

public enum QCErrorCode {
	SUCCESS, SYSTEM_ERROR, ParamsLack, CanelOperation, ShareFail;
}
