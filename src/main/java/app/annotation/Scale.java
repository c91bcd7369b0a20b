/*
 * Runtime-visible annotation that carries a single double named value.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface Scale {
    double value();

}
