/*
 * Response entity that adds one boolean data flag, which is false when unset because a primitive
 * defaults to false.
 */
package cn.evsafen.app.account.entities;

import cn.evsafen.app.common.entities.ResponseEntity;

public class FeedbackRecord extends ResponseEntity{

    private boolean data;

    public boolean getData() {
        return data;
    }
}
