/*
 * Int codes telling a list view whether to reload, add, update or delete items.
 */
package cn.evsafen.app.common.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RefreshRecyclerViewType {
    int RELOAD = 1;
    int ADD = 2;
    int UPDATE = 3;
    int DELETR = 4;
}
