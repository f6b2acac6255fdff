/* Stand-in for the event transport's HTTP backend settings, written for this app's callers
   (MultiTaskRunner kind 1): read timeout, JSON encoder, and the request and response it sends. */
package transport;

import java.net.URL;

import json.JsonEncoder;

public final class HttpBackend {
    public final JsonEncoder encoder;
    public final int readTimeout;

    public HttpBackend(JsonEncoder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }

    /** One upload: where to, the optional API key and the body to encode. */
    public static final class Request {
        public final URL url;
        public final String apiKey;
        public final Object body;

        public Request(URL url, String apiKey, Object body) {
            this.url = url;
            this.apiKey = apiKey;
            this.body = body;
        }
    }

    /** HTTP status, redirect target (or null) and how long to wait before the next upload. */
    public static final class Response {
        public final int code;
        public final URL redirectUrl;
        public final long waitMillis;

        public Response(int code, URL redirectUrl, long waitMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.waitMillis = waitMillis;
        }
    }
}
