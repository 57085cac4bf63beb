/*
 * Sends form, string-body, stream and query requests through one pooled Apache HttpClient
 * connection manager, which the static block configures once. Each public entry point builds an
 * entity or URL. executePost or executeGet then adds headers and runs the request on a fresh
 * DefaultHttpClient over the shared manager. parseResponse wraps the reply in an HttpResult.
 * Exceptions are printed and reported as a null result, while any HTTP status, error codes
 * included, still yields a result whose open body stream the caller must read or release with
 * disconnect.
 */
package com.lorrovio.sdk.net;

import com.lorrovio.sdk.io.ExposedByteStream;
import com.lorrovio.sdk.utils.CompressUtils;
import com.lorrovio.sdk.utils.JsonUtils;
import com.lorrovio.sdk.utils.Logger;
import com.lorrovio.sdk.utils.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpUtil {

    /**
     * Shared by every client that newClient creates, so these limits, timeouts and the User-Agent
     * apply to all requests.
     */
    private final static BasicHttpParams params = new BasicHttpParams();
    /**
     * Every request draws connections from this one pool, so separate DefaultHttpClient instances
     * reuse the same sockets.
     */
    private static ThreadSafeClientConnManager connManager;

    static {
        // The pool allows 800 connections overall and 400 to any single route.
        ConnManagerParams.setMaxTotalConnections(params, 800);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(400));
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With expect-continue on, a POST sends its headers first and waits for a 100 Continue
        // before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params,
                "Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        // All three waits are 60 s: getting a free pooled connection, opening the socket, and the
        // gap between reads.
        ConnManagerParams.setTimeout(params, 60000L);
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);

        // Only http on port 80 and https on port 443 are registered, so a URL with another scheme
        // fails in execute and the caller gets null.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        if (connManager == null) {
            connManager = new ThreadSafeClientConnManager(params, schReg);
        }
    }

    /**
     * Turns the map into a UTF-8 form-urlencoded entity. A null or empty map gives an empty form
     * and null values are skipped. Other values are sent as their toString() text. Field order
     * follows HashMap iteration, so it is not fixed.
     */
    private static HttpEntity buildFormEntity(HashMap<String, Object> parameters) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (parameters != null && parameters.size() > 0) {
            Object value = null;
            for (String key : parameters.keySet()) {
                value = parameters.get(key);
                if (value != null) {
                    // An array or collection becomes one field holding the text from
                    // JsonUtils.toJsonList, not one field per element.
                    if (value.getClass().isArray() || value instanceof Collection) {
                        value = JsonUtils.toJsonList(value);
                    }
                    pairs.add(new BasicNameValuePair(key, value.toString()));
                }
            }
        }
        return new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
    }


    /**
     * Posts parameters as a form; returns null if building the entity or sending the request
     * throws.
     */
    public static HttpResult postForm(String url, HashMap<String, Object> headers,
                                      HashMap<String, Object> parameters) {
        HttpResult res = null;
        try {
            res = executePost(url, headers, buildFormEntity(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Posts content as a UTF-8 string body. Headers must be a mutable, non-null map when the body
     * is large; otherwise buildBodyEntity throws and null is returned.
     */
    public static HttpResult postBody(String url,
                                      HashMap<String, Object> headers,
                                      String content) {
        HttpResult res = null;
        try {
            Logger.log("[url:sdk_content]", content);
            res = executePost(url, headers, buildBodyEntity(content, headers));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Puts parameters into the URL with UrlUtils.buildUrl and sends a GET. Building the URL and
     * the HttpGet happens outside any try, so an exception there reaches the caller instead of
     * becoming null.
     */
    public static HttpResult getQuery(String url, HashMap<String, Object> headers,
                                      HashMap<String, Object> parameters) {
        String uri = UrlUtils.buildUrl(url, parameters);
        Logger.log("[url:sdk]", uri);
        HttpGet req = new HttpGet(uri);
        return executeGet(req, headers, parameters);
    }

    /**
     * Sends the stream as the body, with its length taken from input.available() at call time. The
     * finally block closes input whether the request succeeds or fails.
     */
    public static HttpResult postStream(String url, InputStream input) {
        HttpResult res = null;
        try {
            res = executePost(url, null, new InputStreamEntity(input, input.available()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    private static HttpEntity buildBodyEntity(String content,
                                              Map<String, Object> headers) throws Exception {
        HttpEntity entity = new StringEntity(content, HTTP.UTF_8);
        // bodies longer than 500 bytes are sent gzip-compressed
        if (entity.getContentLength() > 500) {
            // getBuffer returns the backing array, which can be longer than the data, so the
            // entity length is os.size() and only those bytes are sent.
            ExposedByteStream os = CompressUtils.compressString(content);
            entity = new InputStreamEntity(new ByteArrayInputStream(os.getBuffer()), os.size());
            // This writes into the caller's map. postBody builds the entity before calling
            // executePost, so addHeaders already sees this header.
            headers.put("Content-Encoding", "gzip");
        }
        return entity;
    }

    /**
     * Sends a POST with the given entity and headers and parses the reply. Any exception, such as
     * a timeout or a connection error, is printed and yields null. After a request completes,
     * pooled connections idle for more than 5 s are closed.
     */
    public static HttpResult executePost(String url, HashMap<String, Object> headers, HttpEntity entity) {
        HttpResult res = null;
        Logger.log("[url:sdk]", url);
        try {
            HttpPost req = new HttpPost(url);
            req.setEntity(entity);
            addHeaders(req, headers);
            res = parseResponse(newClient().execute(req), req);
            closeIdleConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same flow as executePost for a prepared GET: add headers, execute, parse, and return null on
     * any exception.
     */
    public static HttpResult executeGet(HttpGet req, HashMap<String, Object> headers,
                                        HashMap<String, Object> parameters) {
        HttpResult res = null;
        try {
            addHeaders(req, headers);
            res = parseResponse(newClient().execute(req), req);
            closeIdleConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds an HttpResult without reading the body. It captures the status, headers and content
     * stream, wraps gzip or deflate replies in a decompressing stream, and records range support,
     * content type, encoding and chunking.
     */
    private static HttpResult parseResponse(HttpResponse response, HttpRequestBase req) throws Exception {
        HttpEntity entity = null;
        java.io.InputStream is = null;
        // get all headers.
        Header[] allHeaders = response.getAllHeaders();
        entity = response.getEntity();
        // get content encoding.
        Header contentEncoding = entity.getContentEncoding();
        String contEnc = null;
        if (contentEncoding != null) {
            contEnc = contentEncoding.getValue();
        }
        // try to check and handle gzip/deflate response.
        if ("gzip".equalsIgnoreCase(contEnc) || "deflate".equalsIgnoreCase(contEnc)) {
            is = CompressUtils.decompress(entity.getContent());
        } else {
            is = entity.getContent();
        }

        int code = response.getStatusLine().getStatusCode();
        // contentLength is the entity's declared length, negative when unknown. For a compressed
        // reply it counts the compressed bytes, not those readable from is.
        HttpResult result =
                new HttpResult(code, allHeaders, is,
                        (int) entity.getContentLength(), req);
        String acceptRanges = result.getHeader("Accept-Ranges");
        // Both the header name and the value "bytes" must match exactly, case included.
        result.acceptRanges = "bytes".equals(acceptRanges);

        Header contType = entity.getContentType();
        result.contentType = contType != null ? contType.getValue() : null;
        result.contentEncoding = contEnc;
        result.chunked = entity.isChunked();

        if (code < 200 || code >= 400) {
            String url = req.getURI().toString();
            int idx = url.indexOf('?');
            if (idx > 0)
                url = url.substring(0, idx);
        }
        return result;
    }

    /**
     * Always asks for gzip, then adds each caller header using String.valueOf, so a null value is
     * sent as the text "null". addHeader appends rather than replaces, so a caller-supplied
     * Accept-Encoding produces a second such header.
     */
    private static void addHeaders(HttpRequestBase req, HashMap<String, Object> headers) {
        req.addHeader(new BasicHeader("Accept-Encoding", "gzip"));
        if (headers != null) {
            for (String s : headers.keySet()) {
                req.addHeader(new BasicHeader(s, String.valueOf(headers.get(s))));
            }
        }
    }

    /**
     * Closes pooled connections idle for more than 5 s; it runs after each completed request, so
     * the pool is trimmed as requests finish.
     */
    private static void closeIdleConnections() {
        connManager.closeIdleConnections(5, TimeUnit.SECONDS);
    }

    /**
     * A new client per call is cheap because it wraps the shared manager and params; the
     * connections are pooled, not the clients.
     */
    private static HttpClient newClient() {
        return new DefaultHttpClient(connManager, params);
    }

    /**
     * RequestTask reads this to choose between a query GET and a form POST.
     */
    public static enum RequestMode {
        REQUEST_MODE_GET,
        REQUEST_MODE_POST,
    }

    /**
     * Keeps the live body stream and the request it came from. parseResponse sets acceptRanges,
     * chunked, contentType and contentEncoding after construction.
     */
    public static final class HttpResult {
        private int statusCode;
        private Header[] headers;
        private InputStream stream;
        private HttpRequestBase request;
        private int contentLength;
        private boolean acceptRanges;
        private boolean chunked;
        private String contentType;
        private String contentEncoding;

        public HttpResult(int statusCode, Header[] headers, InputStream stream, int contentLength, HttpRequestBase req) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.stream = stream;
            this.contentLength = contentLength;
            this.request = req;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Returns the value of the first header whose name matches exactly, case included, or null
         * when no header matches or there are none.
         */
        public String getHeader(String name) {
            if (headers != null && headers.length > 0) {
                for (Header header : headers) {
                    if (header.getName().equals(name))
                        return header.getValue();
                }
            }
            return null;
        }

        public Header[] getHeaders() {
            return headers;
        }

        /**
         * This is the open response body, possibly wrapped for decompression, and it is null after
         * disconnect.
         */
        public InputStream getStream() {
            return stream;
        }

        public int getContentLength() {
            return contentLength;
        }

        /**
         * Aborting drops the underlying connection instead of returning it to the pool. The
         * finally block clears the stream even if abort throws, so later calls do nothing.
         */
        public void disconnect() {
            if (stream != null) {
                try {
                    request.abort();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stream = null;
                    request = null;
                }
            }
        }
    }
}
