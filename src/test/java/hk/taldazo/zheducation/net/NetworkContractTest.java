/*
 * Starts a JDK HttpServer on a free local port, sets DataAssistantConfig.BASE_URL to it and sends
 * a real getLocationCity call through RxSchedulers and a BaseObserver, so that the JSON envelope
 * in answer decides which handler runs. The server thread records each request's URI, body and two
 * headers in requests, while locate polls the main looper until a handler has written its result.
 * A new server is started before and stopped after each test, and each test sets answer before
 * calling locate.
 */
package hk.taldazo.zheducation.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cc.anr.dataassistant.DataAssistantConfig;
import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.net.api.CityApiService;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

@RunWith(RobolectricTestRunner.class)
public class NetworkContractTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    /**
     * Written by the test thread and read on the server's thread, hence volatile.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when BASE_URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole request body in 1024-byte chunks; read returns -1 at end of stream,
            // which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // The handler runs on the server's thread while the test reads the list from its own
            // thread, so adding is synchronized.
            synchronized (requests) {
                requests.add(exchange.getRequestURI() + " " + body.toString("UTF-8")
                        + " appkey=" + exchange.getRequestHeaders().getFirst("appkey")
                        + " devicetype=" + exchange.getRequestHeaders().getFirst("devicetype"));
            }
            // The same canned answer serves every request; with answer still null, getBytes throws
            // inside the handler.
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not chars: "香港" is 2 chars but 6 UTF-8 bytes.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // With the trailing slash the recorded request path begins with /v1/city/location.
        DataAssistantConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // This id comes back as the jsessionid query parameter that the first test asserts.
        CurrentUser.setSessionId("s-1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Calls getLocationCity and waits on the main looper until the observer hears back. */
    private String[] locate() throws InterruptedException {
        // The observer sets this from the main looper and locate reads it on the test thread.
        AtomicReference<String[]> result = new AtomicReference<>();
        RetrofitFactoryUtill.getInstance(CityApiService.class).getLocationCity("114.1", "22.3")
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<LocationCityBean>(RuntimeEnvironment.getApplication()) {
                    @Override
                    protected void onHandleSuccess(LocationCityBean bean) {
                        result.set(new String[]{"success", bean.getCityName()});
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        result.set(new String[]{"error", msg});
                    }
                });
        // Up to 500 rounds of 10 ms, about 5 seconds; each round idles the main looper so
        // callbacks posted there run. If no handler has run by then, locate returns null.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void successAndErrorEnvelopesReachTheirHandlers() throws Exception {
        // Code 0 with data reaches onHandleSuccess; the code 1 answer further down, with its msg,
        // reaches onHandleError.
        answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"cityName\":\"香港\"}}";
        String[] ok = locate();
        assertEquals("success", ok[0]);
        assertEquals("香港", ok[1]);
        // Each record reads URI, space, form body, then the appkey and devicetype headers.
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/v1/city/location?jsessionid=s-1 longitude=114.1&latitude=22.3"));
        assertTrue(request, request.endsWith("appkey=zhonghong devicetype=android"));

        answer = "{\"code\":1,\"msg\":\"未找到城市\",\"data\":null}";
        String[] error = locate();
        assertEquals("error", error[0]);
        assertEquals("未找到城市", error[1]);
    }

    @Test
    public void transportErrorReachesOnHandleError() throws Exception {
        // With the server stopped before the call, the connection fails and only the error branch
        // is checked, not its message.
        server.stop(0);
        String[] error = locate();
        assertEquals("error", error[0]);
    }
}
