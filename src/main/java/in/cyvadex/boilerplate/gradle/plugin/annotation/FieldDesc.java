/*
 * Marks one extra field by name and type, usable only nested inside FieldSource.moreFields.
 */
package in.cyvadex.boilerplate.gradle.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description for field, used in {@link FieldSource#moreFields()}.
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FieldDesc {

    String value();

    // Omitting the type means String.
    Class type() default String.class;
}
