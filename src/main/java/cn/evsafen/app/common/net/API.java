/*
 * Holds fixed base addresses for the app's remote services as string constants. Most public
 * entries share one group path on the same host, one adds a zuul prefix to that path, and the
 * share link sits on a separate host.
 */
package cn.evsafen.app.common.net;

public class API {

    public static final String USER_URL = "http://api.service.example/";
    public static final String ACCOUNT_URL = "http://api.service.example/group-app/";
    public static final String CONFIG_URL = "http://api.service.example/group-app/";
    public static final String CONFIG_ZUUL_URL = "http://api.service.example/zuul/group-app/";
    public static final String KNOWHOW_URL = "http://api.service.example/group-app/";
    public static final String QUESTION_URL = "http://api.service.example/group-app/";
    public static final String BLOG_URL = "http://api.service.example/group-app/";

    private static final String API_SERVER_URL = "http://api.service.example";

    public static final String SHARE_URL = "http://service.example/spweb/share";

}
