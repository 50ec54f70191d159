package cz.oblanex.net.http;

/**
 * HTTP response returned by {@link HttpRequest#send()}. Nothing in the app reads a response yet,
 * so it carries no data.
 */
public class HttpResponse {
}
