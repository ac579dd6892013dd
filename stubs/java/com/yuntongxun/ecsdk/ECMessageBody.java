// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): the content of an IM message.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
