/*
 * Groups the int codes for photo, video and audio media; source retention drops the annotation
 * after compilation.
 */
package cn.evsafen.app.common.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PublishMediaType {
    int PHOTO = 1;
    int VIDEO = 2;
    int AUDIO = 3;
}
