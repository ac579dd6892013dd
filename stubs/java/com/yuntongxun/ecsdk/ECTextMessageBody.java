// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): a text message's content.
package com.yuntongxun.ecsdk;

public class ECTextMessageBody extends ECMessageBody {
    private final String message;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
