/*
 * Runs a Retrofit call through BaseModel.getResponse and NetThreadHelper against a MockWebServer
 * and records each callback in order. Each case enqueues one response, runs it and compares the
 * recorded list: body code 200 reaches onSuccess, 401 in the body or as HTTP status reaches
 * onNeedLogin, other codes reach onFailure with code and message, an unreadable body fails with
 * 500, and a stopped server reaches showNetRetryView. Every case expects show and close before the
 * outcome.
 */
package cn.evsafen.app.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evsafen.app.common.callback.ApiCallback;
import cn.evsafen.app.common.entities.ResponseDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

/**
 * How every api call's answer reaches its callback: a request made with BaseModel.getResponse and
 * run by NetThreadHelper, as each *ApiModel does.
 */
@RunWith(RobolectricTestRunner.class)
public class NetThreadHelperTest {

    /**
     * With the scalars converter the body comes back as a raw string, leaving the envelope to the
     * code under test.
     */
    interface Api {
        @GET("x")
        Call<String> get();
    }

    /**
     * JUnit makes a new instance per test, so each test gets its own server, started in setUp and
     * shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void setUp() throws Exception {
        server.start();
        api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successAndBodyCodes() throws Exception {
        // Body {"code":200,"message":"ok","data":5}; the data reads back as 5.0, a floating-point
        // number.
        Recorder ok = call(json(200, "\"ok\"", 5));
        assertEquals("[show, close, success 200 5.0]", ok.events.toString());

        // A 401 inside the body, under HTTP status 200, still counts as a lost login.
        assertEquals("[show, close, needLogin]", call(json(401, "\"expired\"", 0)).events.toString());
        // The envelope's message becomes the failure message.
        assertEquals("[show, close, failure 409 busy]", call(json(409, "\"busy\"", 0)).events.toString());
    }

    @Test
    public void httpErrors() throws Exception {
        assertEquals("[show, close, needLogin]",
                call(new MockResponse().setResponseCode(401)).events.toString());
        // A bare 500 with no body fails with the status and its reason phrase.
        assertEquals("[show, close, failure 500 Server Error]",
                call(new MockResponse().setResponseCode(500)).events.toString());
    }

    @Test
    public void unparseableBodyAndNoConnection() throws Exception {
        // HTML cannot be read as the envelope and is reported as code 500 with this message.
        assertEquals("[show, close, failure 500 Api response is null]",
                call(new MockResponse().setBody("<html>oops</html>")).events.toString());

        // With the server shut down the connection itself fails, which leads to the retry view,
        // not onFailure.
        server.shutdown();
        assertEquals("[show, close, retry]", run().events.toString());
    }

    /**
     * The message goes in raw, so callers add its JSON quotes themselves, as in "\"ok\"".
     */
    private static MockResponse json(int code, String message, int data) {
        return new MockResponse().setBody("{\"code\":" + code + ",\"message\":" + message + ",\"data\":" + data + "}");
    }

    private Recorder call(MockResponse response) throws Exception {
        server.enqueue(response);
        return run();
    }

    private Recorder run() throws Exception {
        BaseModel model = new BaseModel() {
        };
        // The request goes through getResponse as each api model's does, so its code handling is
        // what is tested.
        Callable<String> callable = () -> model.getResponse(api.get());
        Recorder recorder = new Recorder();
        new NetThreadHelper<String>().task(callable).execute(ResponseDataEntity.class, recorder);
        // Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each round so
        // posted callbacks run; stops once a final callback sets done.
        for (int i = 0; i < 3000 && !recorder.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "no answer" when no final callback arrived in time.
        assertTrue("no answer", recorder.done);
        return recorder;
    }

    /**
     * show and close only record; each of the four outcome callbacks also sets done, which ends
     * the wait in run.
     */
    private static class Recorder implements ApiCallback<ResponseDataEntity> {
        final List<String> events = new ArrayList<>();
        /**
         * Written by callbacks run while the main looper is idled on the test thread, and read
         * there too.
         */
        boolean done;

        @Override
        public void onShowLoading() {
            events.add("show");
        }

        @Override
        public void onCloseLoading() {
            events.add("close");
        }

        @Override
        public void onNeedLogin() {
            events.add("needLogin");
            done = true;
        }

        @Override
        public void onSuccess(ResponseDataEntity t) {
            events.add("success " + t.getCode() + " " + t.getData());
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            events.add("failure " + code + " " + msg);
            done = true;
        }

        @Override
        public void showNetRetryView() {
            events.add("retry");
            done = true;
        }
    }
}
