/*
 * EventBus reads this annotation at runtime and sorts each event class's handlers by its priority,
 * highest first; equal values keep subscription order.
 */
package r.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method with one parameter as a handler of that parameter's event class. Handlers with a
 * higher priority run first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    int priority() default 0;
}
