package cz.oblanex.net.http;

/**
 * HTTP POST request. Constructed POST request and payload and provides functions for
 * setting construction-immutable properties of POST request.
 */
public abstract class HttpPostRequest extends HttpRequest<HttpPostRequest> {

    private String payload;

    /**
     * Setup json payload of POST request.
     *
     * @param payload string represents payload in json format
     * @return post request with payload in json format
     */
    public HttpPostRequest withJsonPayload(String payload) {
        // Each payload setter replaces the previous payload and its Content-Type header.
        this.payload = payload;
        header("Content-Type", "application/json; charset=utf-8");
        return this;
    }

    /**
     * Setup payload of POST request as form parameters.
     *
     * @param params form parameters in format as follows: param1=value1&param2=value2
     * @return post request with form parameters
     */
    public HttpPostRequest withFormParametersPayload(String params) {
        this.payload = params;
        header("Content-Type", "application/x-www-form-urlencoded");
        return this;
    }

    /**
     * @return payload
     */
    final protected byte[] payload() {
        // Encoded with the platform default charset. One of the payload setters must have been
        // called first, or payload is null.
        return payload.getBytes();
    }

    final protected String payloadAsString() {
        return payload;
    }

    /**
     * @return this object of HttpRequest type instead
     */
    @Override
    final HttpPostRequest getThis() {
        return this;
    }

    @Override
    public String toString() {
        // Prints the payload string as set, which may be null.
        return "HttpPostRequest[URI: " + uri() + ", payload: " + payload + "]";
    }
}
