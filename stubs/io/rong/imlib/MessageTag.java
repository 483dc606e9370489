// Stand-in for the RongCloud IM SDK: names a message type on the wire (value) and how it is kept (flag).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** The object name, e.g. "RC:TxtMsg". */
    String value();

    /** Bit 1: kept in its conversation; bit 2: counted as unread. */
    int flag() default 0;
}
