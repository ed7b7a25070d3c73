/*
 * Runtime-retained marker annotation for methods and fields; having no members, its presence is
 * the whole signal.
 */
package com.pridadex.component.sdkconfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.FIELD })
public @interface Crypto {
}
