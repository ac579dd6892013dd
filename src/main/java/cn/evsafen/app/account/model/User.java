package cn.evsafen.app.account.model;

/**
 * A user shown in a list row (service records, shared friends): the same fields as AccountInfo.
 */
public class User extends AccountInfo {
}
