package in.cyvadex.boilerplate.gradle.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so reflection can read it. Without a value, the member is used for Detail and
 * Save only.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FieldSource {

    /**
     * For which usage
     */
    SourceType[] value() default {SourceType.Detail, SourceType.Save};

    /**
     * may be cross referenced class.
     */
    boolean reference() default false;

    /**
     * The extra reference fields if the cross referenced class has more than one fields which to be used in list/detail
     * view.
     */
    FieldDesc[] moreFields() default {};
}
