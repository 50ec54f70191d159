package cz.oblanex.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder of request URIs: a base URL plus query parameters. The builder stays changeable;
 * every build() makes a new URI from its current state.
 */
public class URIBuilder {

    private final String baseUrl;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * @param baseUrl scheme, host and path, without a query (e.g. http://host.example/api/items)
     */
    public URIBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Setup single query parameter (name/value); a repeated name keeps only the last value.
     *
     * @return this builder
     */
    public URIBuilder parameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * @return base URL followed by the parameters in the order set, names and values URL-encoded
     *         as UTF-8
     * @throws IllegalArgumentException when the result is not a valid URI
     */
    public URI build() {
        StringBuilder uri = new StringBuilder(baseUrl);
        String separator = "?";
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            uri.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = "&";
        }
        return URI.create(uri.toString());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }
}
