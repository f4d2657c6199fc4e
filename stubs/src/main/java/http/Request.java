// Stand-in for the OkHttp-shaped HTTP request the offline downloader builds: a URL and headers.
package http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {

    final String url;
    final Map<String, String> headers;

    private Request(Builder builder) {
        url = builder.url;
        headers = builder.headers;
    }

    public static final class Builder {

        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A repeated header name overwrites the earlier value, where OkHttp's addHeader keeps
            // both.
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
