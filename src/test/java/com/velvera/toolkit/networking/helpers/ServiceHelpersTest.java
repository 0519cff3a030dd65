/*
 * Robolectric tests of the networking helpers against a MockWebServer. Each test queues canned
 * JSON, calls a service helper or an OkHttp client, then checks the recorded request and the
 * parsed or forwarded result. Helpers reach the server either by its URL or through
 * builderToServer, whose client rewrites every request's scheme, host and port to the local
 * server. Asynchronous calls report into a Recorder, whose await pumps the main looper until a
 * callback lands. setUp routes the singleton NetworkConfig's error logger into loggedFailures, and
 * tearDown clears it again so the logger doesn't outlive the test.
 */
package com.velvera.toolkit.networking.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velvera.toolkit.networking.CSRFTokenInterceptor;
import com.velvera.toolkit.networking.Environment;
import com.velvera.toolkit.networking.NetworkConfig;
import com.velvera.toolkit.networking.RetrofitClientBuilder;
import com.velvera.toolkit.networking.model.spicerack.MangoResponse;
import com.velvera.toolkit.networking.model.spicerack.PollResultItemMapper;
import com.velvera.toolkit.networking.model.spicerack.SpiceRackResponse;
import com.velvera.toolkit.spicerack.SpiceRackResponseMapper;
import com.velvera.toolkit.util.retrofit.SafeCallback;
import com.velvera.toolkit.weaver.model.WeaverResponse;
import com.velvera.toolkit.weaver.model.WeaverResponseExtensionKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceHelpersTest {

    /**
     * Each test instance gets a fresh server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by the logger installed in setUp, with one line per failure built from service, error
     * code and HTTP code separated by spaces.
     */
    private final List<String> loggedFailures = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws IOException {
        server.start();
        context = RuntimeEnvironment.getApplication();
        NetworkConfig.getInstance().setErrorLogger((service, url, errorCode, httpCode) ->
                loggedFailures.add(service + " " + errorCode + " " + httpCode));
    }

    @After
    public void tearDown() throws IOException {
        NetworkConfig.getInstance().setErrorLogger(null);
        server.shutdown();
    }

    @Test
    public void recommendationsComeBackAsWeaverItems() throws Exception {
        // There are two results: a package holding a post and a quiz, and a bare post. The
        // non-null next link is what hasMorePages is expected to report.
        server.enqueue(json("{\"count\": 2, \"next\": \"/android/home?page=2\", \"results\": ["
                + "{\"type\": \"package\", \"package_items\": [{\"type\": \"post\"}, {\"type\": \"quiz\"}]},"
                + "{\"type\": \"post\"}]}"));
        RecommendationServiceHelper helper =
                new RecommendationServiceHelper(new RetrofitClientBuilder(context), server.url("/").toString());
        // Parameters set through the chained call and through a later separate call both end up in
        // the query, as edition then page_size.
        RecommendationServiceHelper.QueryParamsBuilder params = new RecommendationServiceHelper.QueryParamsBuilder()
                .edition("en-us");
        params.pageSize("10");

        // filterUnsupportedPackageItems is expected to drop the quiz, leaving one package item. It
        // should leave the second result's package items null.
        WeaverResponse response = WeaverResponseExtensionKt.filterUnsupportedPackageItems(
                helper.loadHomeContent(params.build()).execute().body());

        assertEquals("/android/home?edition=en-us&page_size=10", server.takeRequest().getPath());
        assertTrue(response.hasMorePages());
        assertEquals(2, response.getResults().size());
        assertEquals(1, response.getResults().get(0).getPackageItems().size());
        assertEquals("post", response.getResults().get(0).getPackageItems().get(0).getType());
        assertNull(response.getResults().get(1).getPackageItems());
    }

    @Test
    public void pollResultsAreReadThroughTheMangoDeserializer() throws Exception {
        // Votes of 3 for "0" and 1 for "1" give index 0 a share of 3 out of 4, the 75 percent
        // asserted below.
        server.enqueue(json("{\"message\": null, \"success\": 1, \"error\": 0, \"data\": "
                + "{\"source\": \"mango\", \"poll_id\": \"42\", \"results\": {\"0\": 3, \"1\": 1}}}"));
        Recorder<MangoResponse> recorder = new Recorder<>();

        // getPollResults only enqueues the call, so await must run before the request is taken or
        // the body read.
        new MangoServiceHelper(builderToServer()).getPollResults("42", recorder);
        recorder.await();

        assertEquals("/polls/service/aggregate/editorial/get?poll_id=42", server.takeRequest().getPath());
        assertNull(recorder.response.body().getMessage());
        // 0.01 is the float tolerance on the percentage.
        assertEquals(75f, new PollResultItemMapper(recorder.response.body()).parse().getResultPercentageForIndex(0), 0.01f);
    }

    @Test
    public void aPollAnswerWithoutItsDataFailsInsteadOfGivingAnEmptyResponse() throws Exception {
        // This answer has no data field. The deserializer is expected to reject it, so onFailure
        // is reached instead of onSafeResponse.
        server.enqueue(json("{\"message\": \"ok\", \"success\": 1, \"error\": 0}"));
        Recorder<MangoResponse> recorder = new Recorder<>();

        new MangoServiceHelper(builderToServer()).getPollResults("42", recorder);
        recorder.await();

        assertNull(recorder.response);
        assertTrue(recorder.failure != null);
    }

    @Test
    public void errorResponsesReachTheErrorLoggerAndTheNetworkErrorCallback() throws Exception {
        // A 500 with a JSON error field is expected to go to onNetworkError with the raw response,
        // and to log exactly one failure.
        server.enqueue(json("{\"error\": \"poll closed\"}").setResponseCode(500));
        Recorder<ResponseBody> recorder = new Recorder<>();
        Map<String, String> params = new MangoServiceHelper.QueryParamsBuilder().pollId("42").resultId("1").build();

        new MangoServiceHelper(builderToServer()).postPollResults(params, recorder);
        recorder.await();

        assertEquals(500, recorder.networkError.code());
        assertEquals(List.of("mango 500 poll closed 500"), loggedFailures);
    }

    @Test
    public void theCsrfInterceptorAddsTheTokenAndItsCookies() throws Exception {
        // The first response answers the interceptor's token request with a token and a cookie.
        // The second answers the real /account call.
        server.enqueue(json("{\"token\": \"t0k3n\"}").addHeader("Set-Cookie", "csrf=abc; Path=/"));
        server.enqueue(json("{}"));

        // The response is closed at once to release its connection; only the recorded requests are
        // checked.
        okhttp3.Response response = clientWithCsrfInterceptor().newCall(
                new Request.Builder().url(server.url("/account")).build()).execute();
        response.close();

        // Requests come out in arrival order: the token POST first, then the original request
        // carrying the token header and the cookie from the token response.
        RecordedRequest tokenRequest = server.takeRequest();
        assertEquals("POST /buzzfeed/_token HTTP/1.1", tokenRequest.getRequestLine());
        RecordedRequest request = server.takeRequest();
        assertEquals("/account", request.getPath());
        assertEquals("t0k3n", request.getHeader("X-CSRF-Token"));
        assertEquals("csrf=abc; Path=/", request.getHeader("Cookie"));
    }

    @Test
    public void aFailedTokenRequestStopsTheRequest() throws Exception {
        // Only the token request is answered, and with a 503.
        server.enqueue(json("{}").setResponseCode(503));

        try {
            // The interceptor is expected to throw IOException when the token call fails. A
            // request count of 1 then shows that /account never reached the server.
            clientWithCsrfInterceptor().newCall(new Request.Builder().url(server.url("/account")).build()).execute();
            fail("request sent without a token");
        } catch (IOException expected) {
            assertEquals(1, server.getRequestCount());
        }
    }

    @Test
    public void aFetchedBuzzIsMappedWithItsTweetMetadata() throws Exception {
        // The value "bad" is not a number, and the mapper is expected to turn it into 0. The tweet
        // metadata is expected back as JSON with id_str as id and from_user as screen_name.
        server.enqueue(json("{\"id\": \"7\", \"title\": \"Buzz\", \"published\": \"bad\", \"sub_buzzes\": [{\"form\": \"tweet\","
                + " \"metadata\": {\"tweet\": {\"id\": 1, \"id_str\": \"1001\", \"from_user\": \"someone\"}}}]}"));
        Recorder<ResponseBody> recorder = new Recorder<>();

        // safeEnqueue is asynchronous, so the raw body is mapped only after await.
        new WebResourceHelper(context).getResource(server.url("/buzz/7.json").toString()).safeEnqueue(recorder);
        recorder.await();
        SpiceRackResponse buzz = new SpiceRackResponseMapper().fromJson(recorder.response.body().string());

        assertEquals("Buzz", buzz.title);
        assertEquals(0, buzz.published);
        String tweetJson = buzz.subBuzzes.get(0).metadata.tweetJson;
        assertTrue(tweetJson, tweetJson.contains("\"id\":\"1001\""));
        assertTrue(tweetJson, tweetJson.contains("\"screen_name\":\"someone\""));
    }

    private OkHttpClient clientWithCsrfInterceptor() {
        // The helper is built for production, then its client builder is replaced. This sends the
        // token request to the local server whatever host production uses.
        CSRFTokenServiceHelper tokenHelper = new CSRFTokenServiceHelper(context, Environment.PRODUCTION);
        tokenHelper.mRetrofitClientBuilder = builderToServer();
        // The predicate limits the interceptor to paths starting with /account, which is the path
        // these tests request.
        return new OkHttpClient.Builder()
                .addInterceptor(new CSRFTokenInterceptor(tokenHelper, url -> url.encodedPath().startsWith("/account")))
                .build();
    }

    /** A client builder whose requests, whatever their host, go to the local server. */
    private RetrofitClientBuilder builderToServer() {
        // buildClient is overridden so the rewriting interceptor is added on top of whatever the
        // superclass configures, keeping the rest of the client's settings.
        return new RetrofitClientBuilder(context) {
            @Override
            public OkHttpClient buildClient() {
                return super.buildClient().newBuilder().addInterceptor(chain -> {
                    // Only scheme, host and port change, so path and query reach the server intact
                    // and can be compared in assertions. Plain http is used because the mock
                    // server is not set up for TLS.
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme("http").host(server.getHostName()).port(server.getPort()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                }).build();
            }
        };
    }

    /**
     * Each canned answer is JSON with an explicit Content-Type header. Callers add a status code
     * or headers to the returned response.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Keeps what reaches a SafeCallback; await() runs the main looper until something did. */
    private static class Recorder<T> extends SafeCallback<T> {
        /**
         * Each field is written by one callback and stays null until then; await stops at the
         * first one that is set.
         */
        Response<T> response;
        Response<T> networkError;
        Throwable failure;

        @Override
        protected void onSafeResponse(Call<T> call, Response<T> response) {
            this.response = response;
        }

        @Override
        protected void onNetworkError(Call<T> call, Response<T> response) {
            networkError = response;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            failure = t;
        }

        void await() throws InterruptedException {
            // This allows at most 500 rounds of a 10 ms sleep plus a looper idle, about 5 s. On
            // timeout it returns silently with all three fields null, leaving the failure to the
            // assertions that follow.
            for (int i = 0; i < 500 && response == null && networkError == null && failure == null; i++) {
                Thread.sleep(10);
                // Retrofit on Android delivers callbacks on the main thread, which Robolectric's
                // paused looper runs only when idled here.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
