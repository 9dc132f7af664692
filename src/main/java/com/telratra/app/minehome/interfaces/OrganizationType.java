/*
 * Organization type codes, with a source-retained IntDef that limits ints annotated OrgType to
 * these three values.
 */
package com.telratra.app.minehome.interfaces;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OrganizationType {

    @IntDef({
        SCHOOL,
        COLLEGE,
        CLASS,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface OrgType {

    }

    int SCHOOL = 1;
    int COLLEGE = 2;
    /**
     * Matches the school, academy and class codes in DefaultImageHelper; codes 3 and 4 are not
     * part of this set.
     */
    int CLASS = 5;
}
