/*
 * Tests the cookie and header handling of MetaRequest, MetaJsonRequest and CookieManager.
 * CookieManager keeps only the ralterel_token pair. A request that has a cookie manager sends that
 * pair as its Cookie header along with the JSON content type and SDK version headers. Parsing a
 * response saves a token found in any Set-Cookie header. One test sends JSON requests through
 * RequestManager's queue to a local RalterelServer and reads each result through the request's
 * future.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.RalterelServer;

@RunWith(RobolectricTestRunner.class)
public class MetaRequestTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests of one instance, so a token saved earlier in a test is what later
     * getCookie calls and request headers return.
     */
    CookieManager cookies = new CookieManager(app);

    NetworkResponse response(String body, Header... headers) {
        // Wraps the body as UTF-8 bytes in a status-200 response with notModified false, zero
        // network time and the given headers.
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), false, 0, Arrays.asList(headers));
    }

    @Test
    public void jsonRequestHeadersComeWithTheCookieManagerOnly() throws Exception {
        MetaJsonRequest.JsonRequestBuilder builder = new MetaJsonRequest.JsonRequestBuilder();
        builder.url = "http://127.0.0.1/";
        builder.headers.put("X-App", "1");
        builder.headers.put("Content-Type", "text/plain");
        Map<String, String> plain = builder.build().getHeaders();
        // Without a cookie manager only the builder's own two headers are sent, and the caller's
        // Content-Type is kept.
        assertEquals(2, plain.size());
        assertEquals("text/plain", plain.get("Content-Type"));

        cookies.saveCookie("ralterel_token=abc; Path=/");
        builder.cookieManager = cookies;
        Map<String, String> sent = builder.build().getHeaders();
        assertEquals("ralterel_token=abc;", sent.get("Cookie"));
        // Once a cookie manager is set, Content-Type becomes application/json even though the
        // builder still holds text/plain. The Cookie and version headers are added, and X-App is
        // kept.
        assertEquals("application/json", sent.get("Content-Type"));
        assertEquals("1.3.3", sent.get("ralterel-sdk-version"));
        assertEquals("1", sent.get("X-App"));
    }

    @Test
    public void jsonResponsesCarryTheirHeadersSaveTheTokenOrFailToParse() throws Exception {
        MetaJsonRequest.JsonRequestBuilder builder = new MetaJsonRequest.JsonRequestBuilder();
        builder.cookieManager = cookies;
        MetaJsonRequest request = builder.build();
        Response<JSONObject> parsed = request.parseNetworkResponse(response("{\"a\": 1}",
                new Header("Set-Cookie", "ralterel_token=xyz; Path=/"), new Header("Content-Type", "application/json")));
        assertEquals(1, parsed.result.getInt("a"));
        // The parsed object gains a "headers" entry holding the response headers next to the
        // body's own fields.
        assertEquals("application/json", parsed.result.getJSONObject("headers").getString("Content-Type"));
        assertEquals("ralterel_token=xyz;", cookies.getCookie());
        // A body that is not JSON comes back as a ParseError inside the Response instead of being
        // thrown.
        assertTrue(request.parseNetworkResponse(response("<html>")).error instanceof ParseError);
    }

    @Test
    public void theJsonBuildersSynchronousModeAnswersThroughItsFuture() throws Exception {
        RalterelServer server = new RalterelServer();
        server.start();
        MetaJsonRequest.JsonRequestBuilder builder = new MetaJsonRequest.JsonRequestBuilder();
        builder.method = Request.Method.POST;
        builder.url = server.url + "/api/v1/device/create/";
        MetaJsonRequest request = builder.build();
        // Clearing the singleton makes getInstance build a new queue bound to this test's
        // application.
        RequestManager.myInstance = null;
        RequestManager.getInstance(app).addToQueue(request);
        // The future completes when the queue delivers either a response or an error, and
        // idleUntil drives the loopers until that happens.
        Host.idleUntil(request.future::isDone);
        assertTrue(request.future.get().getBoolean("state"));

        builder.url = server.url + "/api/v1/unknown/";
        MetaJsonRequest refused = builder.build();
        RequestManager.getInstance(app).addToQueue(refused);
        Host.idleUntil(refused.future::isDone);
        // A refused request fails the future, so get wraps the failure in ExecutionException.
        assertThrows(ExecutionException.class, refused.future::get);
        server.stop();
    }

    @Test
    public void aTokenInAnyOfSeveralSetCookieHeadersIsSaved() throws Exception {
        MetaRequest request = new MetaRequest(Request.Method.GET, "http://127.0.0.1/", null, null);
        // Built with a null cookie manager, a plain MetaRequest sends no headers at all.
        assertTrue(request.getHeaders().isEmpty());
        request.cookieManager = cookies;
        request.parseNetworkResponse(response("ok",
                new Header("Set-Cookie", "ralterel_token=first; Path=/"), new Header("Set-Cookie", "session=2; Path=/")));
        // The token comes from the first Set-Cookie header, and the second header, which has no
        // token, does not replace it.
        assertEquals("ralterel_token=first;", cookies.getCookie());
        assertEquals("ralterel_token=first;", request.getHeaders().get("Cookie"));
    }

    @Test
    public void theCookieManagerKeepsTheTokenOnly() {
        // Other pairs and attributes are dropped, and the token is stored as name=value followed
        // by a semicolon.
        cookies.saveCookie("a=1; ralterel_token=xyz; path=/");
        assertEquals("ralterel_token=xyz;", cookies.getCookie());
        cookies.saveCookie("session=2; path=/");
        // Input with no token, and null, leave the saved token unchanged. A later token replaces
        // it even when it has no attributes after it.
        cookies.saveCookie(null);
        assertEquals("ralterel_token=xyz;", cookies.getCookie());
        cookies.saveCookie("a=1; ralterel_token=last");
        assertEquals("ralterel_token=last;", cookies.getCookie());
    }
}
