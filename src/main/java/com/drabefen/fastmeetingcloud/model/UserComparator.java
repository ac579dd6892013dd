/*
 * Orders users by higher priority first. Ties are broken by putting nicknames that start with a
 * special character last, and then by Chinese-locale collation of the lower-cased nicknames.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.util.ValidatorUtil;
import com.drabefen.manager.model.user.BaseUser;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class UserComparator implements Comparator<BaseUser> {
    private Collator collator;

    public UserComparator() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(BaseUser lUser, BaseUser rUser) {
        // rUser minus lUser, so a user with priority 5 sorts before one with priority 2.
        int result = rUser.getUserPriority() - lUser.getUserPriority();
        if (result == 0) {
            result = compareValidator(lUser, rUser);
            if (result == 0) {
                result = compareCollationKey(lUser, rUser);
            }
        }
        return result;
    }

    private int compareCollationKey(BaseUser lUser, BaseUser rUser) {
        CollationKey lKey = collator.getCollationKey(lUser.getNickName().toLowerCase());
        CollationKey rKey = collator.getCollationKey(rUser.getNickName().toLowerCase());
        return lKey.compareTo(rKey);
    }

    private int compareValidator(BaseUser lUser, BaseUser rUser) {
        int result = 0;
        // Only the first character is checked. An empty nickname makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        boolean lFlag = ValidatorUtil.isSpecialChar(lUser.getNickName().substring(0, 1));
        boolean rFlag = ValidatorUtil.isSpecialChar(rUser.getNickName().substring(0, 1));
        if (lFlag && !rFlag) {
            result = 1;
        } else if (!lFlag && rFlag) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }
}
