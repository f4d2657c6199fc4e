// Stand-in for the OkHttp-shaped HTTP response the offline downloader reads: status and a streamed body.
package http;

import java.io.IOException;
import java.io.InputStream;

public final class Response {

    private final int code;
    private final Body body;

    Response(int code, long contentLength, InputStream stream) {
        this.code = code;
        this.body = new Body(contentLength, stream);
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public static final class Body {

        private final long contentLength;
        private final InputStream stream;

        Body(long contentLength, InputStream stream) {
            this.contentLength = contentLength;
            this.stream = stream;
        }

        /** The Content-Length header, or -1 when the server sent none. */
        public long contentLength() {
            return contentLength;
        }

        public InputStream byteStream() {
            return stream;
        }

        public void close() throws IOException {
            stream.close();
        }
    }
}
