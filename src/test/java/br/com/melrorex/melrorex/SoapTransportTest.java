package br.com.melrorex.melrorex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.json.XML;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

/** The SOAP transport the screens use: a served answer becomes the text, a fault an IOException. */
@RunWith(RobolectricTestRunner.class)
public class SoapTransportTest {
    private static final String NS = "http://www.servico.example/app/WS";

    private static SoapSerializationEnvelope call(String method, String... params) throws Exception {
        SoapObject request = new SoapObject(NS, method);
        for (int i = 0; i < params.length; i += 2) {
            PropertyInfo property = new PropertyInfo();
            property.setName(params[i]);
            property.setValue(params[i + 1]);
            property.setType(String.class);
            request.addProperty(property);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(NS + "/OMPprg.asmx").call(NS + "/" + method, envelope);
        return envelope;
    }

    @Test
    public void servedAnswerBecomesTheResultText() throws Exception {
        TestSupport.resetServer();
        SoapPrimitive answer = (SoapPrimitive) call("appCarregaMenu", "sCodigo", "0404", "sLogin", "maria",
                "sSenha", "1234", "sToken", "", "sAppPersonalizado", "1").getResponse();
        assertTrue(XML.toJSONObject(answer.toString()).getJSONObject("retorno").has("grupo"));
    }

    @Test
    public void soapFaultBecomesIOException() throws Exception {
        try {
            call("appNaoExiste", "sCodigo", "0404");
            fail("a fault must throw");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("appNaoExiste"));
        }
    }
}
