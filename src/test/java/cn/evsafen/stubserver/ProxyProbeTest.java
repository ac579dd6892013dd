package cn.evsafen.stubserver;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyProbeTest {
    OkHttpClient c;
    String token;
    String call(String url, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(url);
        if (token != null) b.header("X-Access-Token", token);
        if (body != null) b.post(body);
        String s = c.newCall(b.build()).execute().body().string();
        System.out.println(System.currentTimeMillis() % 100000 + " " + url + " -> " + (s.length() > 300 ? s.substring(0, 300) + "…" : s));
        return s;
    }
    @Test
    public void probe() throws Exception {
        new OkHttpClient();
        StubServer server = StubServer.start();
        c = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        call("http://api.backend.example/group-app/configs/codecity/list?type=1", null);
        call("http://api.backend.example/group-app/configs/codecity/list?type=2&parentId=37", null);
        call("http://api.backend.example/group-app/configs/codecity/convert", RequestBody.create(json, "{\"province\":\"山东省\",\"city\":\"济南市\",\"district\":\"历下区\",\"street\":\"x\"}"));
        call("https://api.qa-service.example/group-app/question/classify?category=2", null);
        call("http://api.backend.example/group-app/configs/industrytype/list?type=2&parentId=11", null);
        call("http://api.backend.example/group-app/configs/get/key/value?key=question_video_worktime_config", null);
        call("http://api.backend.example/group-app/configs/get/key/value?key=nope", null);
        call("http://api.backend.example/group-app/user/notification", RequestBody.create(json, ""));
        token = server.store().issueToken(1);
        call("http://api.backend.example/group-app/user/notification", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/notification/clear", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/notification", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/login/log", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/login/log", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/follows/create?userId=2", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/follows/create?userId=1", RequestBody.create(json, ""));
        call("http://api.backend.example/group-app/user/follows/remove?userId=2", RequestBody.create(json, ""));
        call("https://api.qa-service.example/group-app/user/favorite/create", RequestBody.create(json, "{\"id\":5,\"type\":2}"));
        call("http://api.app.example/group-app/user/favorite/remove", RequestBody.create(json, "{\"ids\":[1]}"));
        call("http://api.appservice.example/group-app/configs/ad/get-by-page?page=1", null);
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        String up = call("http://api.backend.example/zuul/group-app/configs/upload/medias", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("description", "hello").addFormDataPart("file", "a.png", RequestBody.create(MediaType.parse("multipart/form-data"), f))
                .addFormDataPart("file", "b.png", RequestBody.create(MediaType.parse("multipart/form-data"), f)).build());
        String url = up.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1");
        System.out.println("served bytes " + c.newCall(new Request.Builder().url(url).build()).execute().body().bytes().length);
        System.out.println("static " + c.newCall(new Request.Builder().url("http://app.example/static/banner1.png").build()).execute().body().bytes().length);
        StubServer.stop();
        try { call("http://api.backend.example/group-app/configs/codecity/list?type=1", null); } catch (Exception e) { System.out.println("stopped: " + e); }
        try { call("https://api.service.example/group-app/x", null); } catch (Exception e) { System.out.println("stopped: " + e); }
        StubServer.start().reset();
        call("https://api.service.example/group-app/x", null);
    }
}
