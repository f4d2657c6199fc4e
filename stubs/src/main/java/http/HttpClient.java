// Stand-in for the OkHttp-shaped HTTP client the offline downloader calls; it hands each GET on to
// the JDK's java.net.http client.
package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

public class HttpClient {

    /**
     * NORMAL skips HTTPS-to-HTTP redirects, which OkHttp follows by default.
     */
    private static final java.net.http.HttpClient CLIENT = java.net.http.HttpClient.newBuilder()
            .version(java.net.http.HttpClient.Version.HTTP_1_1)
            .followRedirects(java.net.http.HttpClient.Redirect.NORMAL)
            .build();

    public Call newCall(Request request) {
        return new Call(request);
    }

    public static final class Call {

        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        /**
         * Unlike OkHttp, a Call here can execute more than once.
         */
        public Response execute() throws IOException {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(request.url)).GET();
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            try {
                HttpResponse<InputStream> response =
                        CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
                long length = response.headers().firstValueAsLong("Content-Length").orElse(-1);
                return new Response(response.statusCode(), length, response.body());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
    }
}
