// Stand-in for ksoap2's HttpTransportSE: a small working replacement written for this app; ksoap2 is
// served by no registry here.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a SOAP 1.1 envelope over HTTP(S) and reads the answer into the envelope.
 */
public class HttpTransportSE {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    /**
     * @param timeout connect and read timeout in milliseconds
     */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends envelope.bodyOut and sets envelope.bodyIn to the text of the first element inside the
     * XResponse element, as a SoapPrimitive (null when there is none).
     *
     * @throws SoapFault when the body holds a soap:Fault (also with HTTP 500)
     * @throws IOException on connection failures and HTTP errors without a fault
     * @throws XmlPullParserException when a successful answer is not well-formed XML
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
        ((SoapObject) envelope.bodyOut).write(xml);
        xml.append("</soap:Body></soap:Envelope>");
        byte[] request = xml.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            // Any status from 400 up fails the call, 500 included; ksoap2's HttpTransportSE
            // instead parses a 500 answer that has XML content into the envelope.
            if (status >= 400) {
                try {
                    parse(answer);
                } catch (XmlPullParserException e) {
                    // not a SOAP answer: reported below as the HTTP error it is
                }
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = parse(answer);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }

    /**
     * @return the result as a SoapPrimitive, or null when the body or the result element is missing
     * @throws SoapFault when the body's first element is a soap:Fault
     */
    private static SoapPrimitive parse(byte[] answer) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(answer), null);

        // to soap:Body, then to its first element (XResponse or Fault)
        while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
                && SOAP_NS.equals(parser.getNamespace()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return null;
        }
        if ("Fault".equals(parser.getName())) {
            String faultstring = "SOAP fault";
            int depth = parser.getDepth();
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
                    faultstring = textOf(parser);
                }
            }
            // Thrown from call here; ksoap2 stores the fault in the envelope's bodyIn and throws
            // it from getResponse.
            throw new SoapFault(faultstring);
        }

        // first child element of XResponse: XResult
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return null;
            }
        }
        // Only the first child's text is kept; ksoap2 gives the whole response element as a
        // SoapObject, with all its children.
        return new SoapPrimitive(textOf(parser));
    }

    /** All text inside the current element; leaves the parser on its end tag. */
    private static String textOf(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }
}
