package cz.oblanex.net.http;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP request superclass. Provides template functions for construction
 * of request and setting immutable properties of HTTP request subclasses. Each function makes decision about
 * properties of http request and supports builder-like pattern.
 *
 * @param <T> type of http request, which uses this HTTP request superclass
 */
public abstract class HttpRequest<T extends HttpRequest<T>> {

    private URI uri;
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Set URI by URIBuilder to this request
     *
     * @param uriBuilder URI builder configured by caller
     * @return request with configured URI
     */
    final public T to(URIBuilder uriBuilder) {
        // Builds the URI now, so later changes to the builder do not affect this request.
        return to(uriBuilder.build());
    }

    /**
     * Set already built URI into this http request
     *
     * @param uri uri prepared by URI builder
     * @return request with configured URI
     */
    final public T to(URI uri) {
        this.uri = uri;
        return getThis();
    }

    /**
     * @return request URI instance
     */
    protected URI uri() {
        // Null until one of the to(...) methods has been called.
        return uri;
    }

    /**
     * Setup single HTTP header (key/value) for this request.
     *
     * @param key key of http header (cannot be null or empty)
     * @param value value of http header (cannot be null or empty)
     * @return http request with HTTP header
     * @throws IllegalArgumentException when key or value is null or empty
     */
    final public T header(String key, String value) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Header key must not be null or empty.");
        }
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Header value must not be null or empty");
        }

        // A repeated key replaces the earlier value. Keys are compared case-sensitively, so
        // "content-type" and "Content-Type" are kept as two headers.
        headers.put(key, value);
        return getThis();
    }

    final protected Map<String, String> headers() {
        // Returns the live map, so headers added later are visible to holders of it.
        return headers;
    }

    /**
     * @return request instead of specific HttpRequest type
     */
    abstract T getThis();

    /**
     * Start sending http request and calling to server. Method is finalizing of configuring
     * of request and starts the request itself.
     *
     * @return HTTP response instance
     */
    public abstract HttpResponse send();
}
