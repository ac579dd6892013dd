package cn.evsafen.app.common.exceptioin;

/**
 * An answer whose HTTP status is not successful: carries the status code and its message.
 */
public class HttpCodeExceptioin extends Exception {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        return "HTTPCODE[" + errorCode + "] " + errorMessage;
    }
}
