/*
 * Implements the OVal check behind @NotNullNotEmpty. configure stores the annotation's
 * restrictToClass. isSatisfied rejects null values and empty Strings or Collections, but only when
 * the restriction is Object or matches the validated object's class exactly. getMessage fills the
 * {property} placeholder with a Class.member name taken from the field or method context.
 */
package com.velvera.toolkit.validation;

import com.velvera.toolkit.validation.annotation.NotNullNotEmpty;

import java.util.Collection;

import net.sf.oval.Validator;
import net.sf.oval.configuration.annotation.AbstractAnnotationCheck;
import net.sf.oval.context.FieldContext;
import net.sf.oval.context.MethodReturnValueContext;
import net.sf.oval.context.OValContext;

/**
 * Check for {@code @NotNullNotEmpty}: the value must be neither null nor empty.
 */
public class NotNullNotEmptyCheck extends AbstractAnnotationCheck<NotNullNotEmpty> {

    private static final long serialVersionUID = 1L;

    private Class<?> mRestrictToClass;

    @Override
    public void configure(NotNullNotEmpty constraintAnnotation) {
        super.configure(constraintAnnotation);
        // Object.class, the annotation's default, means the check applies to every class.
        mRestrictToClass = constraintAnnotation.restrictToClass();
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();

        OValContext context = getContext();
        if (context == null || message == null) {
            return message;
        }

        String name = null;
        if (context instanceof FieldContext) {
            FieldContext fieldContext = (FieldContext) context;
            name = fieldContext.getField().getDeclaringClass().getSimpleName() + "." + fieldContext.getField().getName();
        } else if (context instanceof MethodReturnValueContext) {
            MethodReturnValueContext methodReturnValueContext = (MethodReturnValueContext) context;
            name = methodReturnValueContext.getMethod().getDeclaringClass().getSimpleName() + "." + methodReturnValueContext.getMethod().getName();
        }

        // For a field name declared in class User, the default message becomes "User.name can't be
        // null/empty". Other context types use context.toString().
        return message.replace("{property}", (name == null) ? context.toString() : name);
    }

    @Override
    public boolean isSatisfied(Object validatedObject, Object valueToValidate, OValContext context, Validator validator) {
        // constraint is only relevant for the given class, ignore for all other classes
        if (mRestrictToClass.equals(Object.class) || mRestrictToClass.equals(validatedObject.getClass())) {
            // Only Strings and Collections have an emptiness test, so non-null values such as
            // arrays or maps always pass.
            return (valueToValidate != null && !isEmpty(valueToValidate));
        } else {
            // The comparison is exact, so instances of a subclass of the restricted class pass
            // unchecked.
            return true;
        }
    }

    private boolean isEmpty(Object valueToValidate) {
        if (valueToValidate instanceof String) {
            return ((String) valueToValidate).isEmpty();
        } else if (valueToValidate instanceof Collection<?>) {
            return ((Collection<?>) valueToValidate).isEmpty();
        } else {
            return false;
        }
    }
}
