/*
 * Empty interface with no members; implementing it adds no methods.
 */
package com.privirix.sdk.addition;

public interface ISocialSupport {}
