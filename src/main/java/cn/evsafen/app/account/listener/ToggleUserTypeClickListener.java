/*
 * Callback for the user-type toggle tap; AccountUserFragment calls it only with true.
 */
package cn.evsafen.app.account.listener;

public interface ToggleUserTypeClickListener {
    void onToggleUserTypeClick(boolean clcked);

}
