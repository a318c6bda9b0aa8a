package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Activity or Fragment as the target of one or more qkan:// routes
 * (the Module_*RouteTable classes list the same routes).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Route {
    /**
     * Each string is one full route. CLASS retention keeps the annotation out of runtime
     * reflection.
     */
    String[] value();
}
