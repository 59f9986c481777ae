package com.crm.rely.backend.core.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * While a request of one session (Access-Token) to this endpoint runs, another one of the same
 * session is refused with repeat_request.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestSinglePointLimiter {
}
