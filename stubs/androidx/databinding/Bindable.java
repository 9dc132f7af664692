// Stand-in for the androidx databinding runtime (not served by any registry): marks a getter whose
// property fires notifyPropertyChanged. Kept at run time for nothing; it only documents the getter.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The library keeps this annotation at run time; this stub keeps it only in class files.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Bindable {
    String[] value() default {};
}
