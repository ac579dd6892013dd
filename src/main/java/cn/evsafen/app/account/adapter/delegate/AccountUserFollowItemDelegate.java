package cn.evsafen.app.account.adapter.delegate;

/**
 * A row of 关注的用户: the same row as a fan's.
 */
public class AccountUserFollowItemDelegate extends AccountUserFansItemDelegate {
}
