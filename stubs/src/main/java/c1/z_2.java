// Stand-in for the HTTP response type (obfuscated name) that the Tencent COS SDK hands its results:
// a() gives the body, whose M() reads it as text; p() is the status code and O() the status message.
package c1;

import java.io.IOException;

public class z_2 {

    private final int code;
    private final String message;
    private final Body body;

    public z_2(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = new Body(body);
    }

    public Body a() {
        return body;
    }

    public int p() {
        return code;
    }

    public String O() {
        return message;
    }

    public static class Body {

        private final String text;

        Body(String text) {
            this.text = text;
        }

        /** The body as text; fails like a broken stream when there is none. */
        public String M() throws IOException {
            if (text == null) {
                throw new IOException("no response body");
            }
            return text;
        }
    }
}
