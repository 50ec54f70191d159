/*
 * Turns a stored URL string into a java.net.URI on each call to build.
 */
package cz.oblanex.net.http;

import java.net.URI;

/**
 * Builder of request URIs from a URL. Every build() makes a new URI.
 */
public class URIBuilder {

    private final String baseUrl;

    /**
     * @param baseUrl the request URL, with its query if any (e.g. http://host.example/api/items?id=1)
     */
    public URIBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return the URL as a URI
     * @throws IllegalArgumentException when the URL is not a valid URI
     */
    public URI build() {
        // The string is passed on as is, with no encoding, so a space or another character illegal
        // in a URI makes this call throw instead of being escaped.
        return URI.create(baseUrl);
    }
}
