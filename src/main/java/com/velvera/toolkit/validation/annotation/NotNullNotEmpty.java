package com.velvera.toolkit.validation.annotation;

import com.velvera.toolkit.validation.NotNullNotEmptyCheck;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.sf.oval.ConstraintTarget;
import net.sf.oval.configuration.annotation.Constraint;
import net.sf.oval.configuration.annotation.Constraints;

/**
 * Constraint that the value is neither null nor empty.  The {@code restrictToClass} field limits the constraint to
 * validated objects of exactly that class.  NB: setting {@code restrictToClass = Object.class} (the default value)
 * means that the constraint is applied regardless of the class.
 */
@Constraint(checkWith = NotNullNotEmptyCheck.class)
@Documented
@Retention (RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface NotNullNotEmpty {

    String errorCode() default "net.sf.oval.constraint.NotNullOrEmpty";
    // NotNullNotEmptyCheck.getMessage replaces {property} with the field or method name.
    String message() default "{property} can't be null/empty";
    // This is compared by exact class equality, not assignability, and Object.class disables the
    // restriction.
    Class<?> restrictToClass() default Object.class;
    // By default the constraint targets both the container itself and its values.
    ConstraintTarget[] appliesTo() default {ConstraintTarget.CONTAINER, ConstraintTarget.VALUES};
    int severity() default 0;
    String[] profiles() default {};
    String when() default "";
    String target() default "";

    /**
     * Defines several {@code NotNullNotEmpty} annotations on the same element.
     */
    @Constraints
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target( { ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    public @interface List
    {
        // Lets one element carry several constraints, for example each with a different
        // restrictToClass.
        NotNullNotEmpty[] value();
        String when() default "";
    }
}
