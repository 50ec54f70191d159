package cz.oblanex.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP GET request. Constructed GET request and parameters and provides functions for
 * setting construction-immutable properties of GET request.
 */
public abstract class HttpGetRequest extends HttpRequest<HttpGetRequest> {

    /**
     * Keys are unique, so a repeated name keeps only the last value set.
     */
    private final Map<String, String> parameters = new HashMap<>();

    /**
     * Setup single http get parameter (name/value).
     *
     * @param name name of http get parameter
     * @param value value of http get parameter
     * @return get request with http get parameter
     */
    public HttpGetRequest urlParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * Setup raw http GET parameters into request.
     *
     * @param parameters raw parameters (cannot be null or empty)
     *                   (coded like following: key1=value1&key2=value2)
     * @return GET request with raw parameters
     * @throws IllegalArgumentException when parameters is null or empty or has wrong format
     */
    public HttpGetRequest rawUrlParameters(String parameters) {
        if (parameters == null || parameters.isEmpty()) {
            throw new IllegalArgumentException("Raw http get parameters must not be null or empty.");
        }

        // Values are stored as written; nothing is URL-decoded here.
        String[] parameterPairs = parameters.split("&");
        for (String s : parameterPairs) {
            String[] keyValue = s.split("=");
            // An empty pair ("a&&b"), a missing value ("a=", where split drops the trailing empty
            // part) or an extra '=' ("a=b=c") all fail this check. Pairs parsed before the bad one
            // stay stored.
            if (keyValue.length != 2) {
                throw new IllegalArgumentException("Incorrect format of parameter. Expected: key=value");
            }
            String key = keyValue[0];
            String value = keyValue[1];

            this.parameters.put(key, value);
        }

        return this;
    }

    /**
     * @return HTTP parameters setup to this get request
     */
    final protected Map<String, String> parameters() {
        // Returns the live map, so subclasses see later additions.
        return parameters;
    }

    /**
     * @return this object of HttpRequest type instead
     */
    @Override
    HttpGetRequest getThis() {
        return this;
    }
}
