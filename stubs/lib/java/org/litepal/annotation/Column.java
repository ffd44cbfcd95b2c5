// Stand-in for LitePal (org.litepal), which no registry serves: column options of a model field.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This stub has only unique, while LitePal's Column also has nullable, defaultValue and ignore.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * The column gets a UNIQUE constraint: a save that repeats a stored value fails.
     */
    boolean unique() default false;
}
