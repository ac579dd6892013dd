package cn.evsafen.app.common.entities;

/**
 * Answer whose data is a plain value (a number, a string, a config value).
 */
public class ResponseDataEntity extends ResponseEntity {

    private Object data;

    public Object getData() {
        return data;
    }
}
