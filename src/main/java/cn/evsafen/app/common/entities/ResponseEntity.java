package cn.evsafen.app.common.entities;

/**
 * Envelope of every api answer: {"code":200,"message":"…","data":…}; paged lists also carry
 * "pagination" next to data. Each subclass declares its own typed data (and pagination).
 * code 200 is success, 401 means login needed, anything else a failure with message.
 */
public class ResponseEntity {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
