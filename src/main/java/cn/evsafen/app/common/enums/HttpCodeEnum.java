/*
 * Maps the numeric HTTP-style status codes the app recognises to enum constants and back, with a
 * fixed fallback for codes it does not list.
 */
package cn.evsafen.app.common.enums;

public enum HttpCodeEnum {
    CODE_200(200),
    CODE_300(300),
    CODE_400(400),
    CODE_401(401),
    CODE_404(404),
    CODE_408(408),
    CODE_409(409),
    CODE_500(500),
    CODE_501(501);


    private int value;

    HttpCodeEnum(int value) {
        this.value = value;
    }

    public int toValue() {
        return value;
    }

    public boolean compare(int i) {
        return this.value == i;
    }

    /**
     * Linear scan over the nine constants; any unlisted code falls back to CODE_200, so for
     * example 403 or 502 is treated as CODE_200.
     */
    public static HttpCodeEnum getEnum(int id) {
        for (HttpCodeEnum hce : values()) {
            if (hce.compare(id))
                return hce;
        }
        return CODE_200;
    }
}
