/*
 * Holds the SOAP service coordinates as compile-time constants: the namespace, the endpoint
 * address, and for each remote operation a pair of an operation name and its SOAPAction value.
 * Callers pick the pair that matches the operation they invoke. The action string in every pair is
 * the namespace, a slash and the operation name, written out in full rather than built from
 * NAMESPACE.
 */
package br.com.melrorex.melrorex.Extras;

public class Soap {

    /**
     * Prefix of every SOAP_ACTION value below; since those are literal strings, a change here must
     * be repeated in each of them by hand.
     */
    public static final String NAMESPACE = "http://ws.example/app/WS";
    /**
     * Single endpoint shared by all operations in this class; only the method name and action
     * differ per call.
     */
    public static final String URL = "https://ws.example/app/WS/Service.asmx";

    /**
     * Each METHOD value and its SOAP_ACTION end in the same text; keep them in step when renaming,
     * as the two are separate literals.
     */
    public static final String METHOD_ATUALIZA_COORDENADAS = "appAtualizaCoordenadas";
    public static final String	SOAP_ACTION_ATUALIZA_COORDENADAS =
            "http://ws.example/app/WS/appAtualizaCoordenadas";

    public static final String METHOD_BOLETOS = "appCarregaBoletos";
    public static final String	SOAP_ACTION_BOLETOS =
            "http://ws.example/app/WS/appCarregaBoletos";

    /**
     * Sits beside METHOD_BOLETOS with its own name and action; the strings share the prefix
     * appCarregaBoleto but name separate operations.
     */
    public static final String METHOD_BOLETO_ATUALIZADO = "appCarregaBoletoAtualizado";
    public static final String	SOAP_ACTION_BOLETO_ATUALIZADO =
            "http://ws.example/app/WS/appCarregaBoletoAtualizado";

    public static final String METHOD_CANCELA_RESERVA = "appCancelaReserva";
    public static final String	SOAP_ACTION_CANCELA_RESERVA =
            "http://ws.example/app/WS/appCancelaReserva";

    public static final String METHOD_CARREGA_OCORRENCIA = "appCarregaOcorrencia";
    public static final String	SOAP_ACTION_CARREGA_OCORRENCIA =
            "http://ws.example/app/WS/appCarregaOcorrencia";

    public static final String METHOD_DADOS_EMPRESA = "appCarregaDadosEmpresa";
    public static final String	SOAP_ACTION_DADOS_EMPRESA =
            "http://ws.example/app/WS/appCarregaDadosEmpresa";

    public static final String METHOD_DADOS_RESERVA = "appCarregaDadosReserva";
    public static final String	SOAP_ACTION_DADOS_RESERVA =
            "http://ws.example/app/WS/appCarregaDadosReserva";

    /**
     * Differs from METHOD_DADOS_EMPRESA only by TodasEmpresas in the name; the pair selects a
     * separate operation.
     */
    public static final String METHOD_DADOS_TODAS_EMPRESAS = "appCarregaDadosTodasEmpresas";
    public static final String	SOAP_ACTION_DADOS_TODAS_EMPRESAS =
            "http://ws.example/app/WS/appCarregaDadosTodasEmpresas";

    public static final String METHOD_DEBITOS = "appCarregaDebitos";
    public static final String	SOAP_ACTION_DEBITOS =
            "http://ws.example/app/WS/appCarregaDebitos";

    public static final String METHOD_DEMONSTRATIVO = "appCarregaDemonstrativo";
    public static final String	SOAP_ACTION_DEMONSTRATIVO =
            "http://ws.example/app/WS/appCarregaDemonstrativo";

    public static final String METHOD_DESPESAS = "appCarregaDespesas";
    public static final String	SOAP_ACTION_DESPESAS =
            "http://ws.example/app/WS/appCarregaDespesas";

    public static final String METHOD_DOCUMENTOS = "appCarregaDocumentos";
    public static final String	SOAP_ACTION_DOCUMENTOS =
            "http://ws.example/app/WS/appCarregaDocumentos";

    public static final String METHOD_ENQUETES = "appCarregaEnquetes";
    public static final String	SOAP_ACTION_ENQUETES =
            "http://ws.example/app/WS/appCarregaEnquetes";

    public static final String METHOD_IMAGENS_MOBISCAN = "appCarregaImagensMobiscan";
    public static final String	SOAP_ACTION_IMAGENS_MOBISCAN =
            "http://ws.example/app/WS/appCarregaImagensMobiscan";

    public static final String METHOD_LOCAL_EVENTO = "appCarregaLocalEvento";
    public static final String	SOAP_ACTION_LOCAL_EVENTO =
            "http://ws.example/app/WS/appCarregaLocalEvento";

    public static final String METHOD_MENU = "appCarregaMenu";
    public static final String	SOAP_ACTION_MENU =
            "http://ws.example/app/WS/appCarregaMenu";

    public static final String METHOD_MEUS_DADOS = "appCarregaMeusDados";
    public static final String	SOAP_ACTION_MEUS_DADOS =
            "http://ws.example/app/WS/appCarregaMeusDados";

    /**
     * The constant name is plural but the operation string is the singular
     * appCarregaMesanoDemonstrativo; the string, not the constant name, is the value callers pass
     * on.
     */
    public static final String METHOD_MESANO_DEMONSTRATIVOS = "appCarregaMesanoDemonstrativo";
    public static final String	SOAP_ACTION_MESANO_DEMONSTRATIVOS =
            "http://ws.example/app/WS/appCarregaMesanoDemonstrativo";

    public static final String METHOD_MESANO_DESPESAS= "appCarregaMesanoDespesas";
    public static final String	SOAP_ACTION_MESANO_DESPESAS =
            "http://ws.example/app/WS/appCarregaMesanoDespesas";

    public static final String METHOD_OCORRENCIAS = "appCarregaOcorrencias";
    public static final String	SOAP_ACTION_OCORRENCIAS =
            "http://ws.example/app/WS/appCarregaOcorrencias";

    /**
     * Plural constant, singular operation appCarregaPrestador; the constant can be renamed without
     * touching the string.
     */
    public static final String METHOD_PRESTADORES = "appCarregaPrestador";
    public static final String	SOAP_ACTION_PRESTADORES =
            "http://ws.example/app/WS/appCarregaPrestador";

    public static final String METHOD_REALIZA_ENQUETE = "appRealizaEnquete";
    public static final String	SOAP_ACTION_REALIZA_ENQUETE =
            "http://ws.example/app/WS/appRealizaEnquete";

    /**
     * Also plural in the constant and singular, appRealizaOcorrencia, in the value.
     */
    public static final String METHOD_REALIZA_OCORRENCIAS = "appRealizaOcorrencia";
    public static final String	SOAP_ACTION_REALIZA_OCORRENCIAS =
            "http://ws.example/app/WS/appRealizaOcorrencia";

    public static final String METHOD_REALIZA_RESERVA = "appRealizaReserva";
    public static final String	SOAP_ACTION_REALIZA_RESERVA =
            "http://ws.example/app/WS/appRealizaReserva";

    /**
     * A separate operation from METHOD_REALIZA_ENQUETE; both start with appRealiza but the names
     * differ after it.
     */
    public static final String METHOD_REALIZA_VOTACAO_ENQUETE = "appRealizaVotacaoEnquete";
    public static final String	SOAP_ACTION_REALIZA_VOTACAO_ENQUETE =
            "http://ws.example/app/WS/appRealizaVotacaoEnquete";

    public static final String METHOD_RESERVAS_LOCAL = "appCarregaReservasLocal";
    public static final String	SOAP_ACTION_RESERVAS_LOCAL =
            "http://ws.example/app/WS/appCarregaReservasLocal";

    /**
     * The constant is named UNIDADES while the operation is appCarregaUnidadesDoEdificio, so a
     * search for the operation name will not find the constant by its own name.
     */
    public static final String METHOD_UNIDADES = "appCarregaUnidadesDoEdificio";
    public static final String	SOAP_ACTION_UNIDADES =
            "http://ws.example/app/WS/appCarregaUnidadesDoEdificio";


}
