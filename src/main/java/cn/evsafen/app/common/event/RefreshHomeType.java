/*
 * Int codes naming which home section to refresh; source retention keeps the annotation out of the
 * compiled class files.
 */
package cn.evsafen.app.common.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RefreshHomeType {
    int QUESTION = 1;
    int ACCOUNT = 2;
    int BLOG = 3;
    int KNOWHOW = 4;
}
