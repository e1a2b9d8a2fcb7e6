/*
 * Stand-in for RxHttp, which no registry here serves: the members this app calls, written for it,
 * handing on to OkHttp and RxJava 3. The system property server.url (scheme, host and port, e.g.
 * http://127.0.0.1:8080) sends every request for the host collector.example there instead, so
 * runs and tests reach the collector stand-in on this machine.
 */
package rxhttp.wrapper.param;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttp {
    public static final String SERVER_HOST = "collector.example";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final boolean post;
    private final String url;
    private final Request.Builder request = new Request.Builder();
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private long readTimeout = 10_000;

    private RxHttp(boolean post, String url) {
        this.post = post;
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp(false, url);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(true, url);
    }

    public RxHttp addHeader(String name, String value) {
        request.addHeader(name, value == null ? "" : value);
        return this;
    }

    public RxHttp readTimeout(long millis) {
        readTimeout = millis;
        return this;
    }

    /**
     * A query parameter of a GET, a form field of a postForm; a null value is left out rather
     * than sent as the text "null".
     */
    public RxHttp add(String name, Object value) {
        if (value != null) {
            params.add(new String[]{name, String.valueOf(value)});
        }
        return this;
    }

    /**
     * Makes the form multipart with the file at path under name.
     */
    public RxHttp addFile(String name, String path) {
        files.add(new String[]{name, path});
        return this;
    }

    /**
     * The response body as text, emitted on an I/O thread; a failed request or an HTTP error goes
     * to the error callback.
     */
    public Observable<String> asString() {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                return body.string();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the request on the calling thread.
     */
    public Response execute() throws IOException {
        HttpUrl httpUrl = resolve(url);
        if (post) {
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (String[] param : params) {
                    form.add(param[0], param[1]);
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (String[] param : params) {
                    multipart.addFormDataPart(param[0], param[1]);
                }
                for (String[] file : files) {
                    File f = new File(file[1]);
                    multipart.addFormDataPart(file[0], f.getName(),
                            RequestBody.create(f, MediaType.parse("application/octet-stream")));
                }
                body = multipart.build();
            }
            request.post(body);
        } else {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (String[] param : params) {
                builder.addQueryParameter(param[0], param[1]);
            }
            httpUrl = builder.build();
        }
        OkHttpClient client = CLIENT.newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        return client.newCall(request.url(httpUrl).build()).execute();
    }

    /**
     * The url, with host collector.example moved to the server.url setting when it is set.
     */
    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("server.url");
        if (server == null || !SERVER_HOST.equals(httpUrl.host())) {
            return httpUrl;
        }
        HttpUrl target = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
