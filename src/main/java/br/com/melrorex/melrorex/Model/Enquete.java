/*
 * Holds one record in plain String fields, each with a getter and a setter, and no logic that
 * relates one field to another. The numbered fields come in four groups with the suffixes 1 to 5
 * (alternativa, id_alternativa, percentual, votos). Singular id_alternativa, votos and percentual
 * fields sit beside them. Keeping a suffix group consistent is left to whoever fills the object.
 * No constructor is declared, so the implicit no-argument one leaves every field null until a
 * setter runs.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Implementing Serializable without a declared serialVersionUID lets the runtime derive the
 * version from the class shape. Adding, removing or retyping a field then makes bytes written
 * under the old shape fail to deserialize with InvalidClassException.
 */
public class Enquete implements Serializable {
    private String id_enquete;
    private String enquete;
    private String alternativa1;
    private String alternativa2;
    private String alternativa3;
    private String alternativa4;
    private String alternativa5;
    private String datalimite;
    private String id_alternativa;
    /**
     * votos, totalVotos and percentual are Strings, so nothing here computes a total or a
     * percentage. A caller that needs numbers must parse them, and "12" and "abc" are stored
     * alike.
     */
    private String votos;
    private String totalVotos;
    private String percentual;
    /**
     * encerrada and votada are Strings rather than booleans, so their meaning depends on the text
     * the caller stores. A null value is possible and is not treated as false here.
     */
    private String encerrada;
    private String votada;

    /**
     * The five id_alternativa fields are set independently of alternativa1 to alternativa5. Giving
     * suffix 3 an id without text, or text without an id, is accepted.
     */
    private String id_alternativa1;
    private String id_alternativa2;
    private String id_alternativa3;
    private String id_alternativa4;
    private String id_alternativa5;

    /**
     * percentual1 to percentual5 are not derived from votos1 to votos5 or from totalVotos. Each
     * holds only what its setter last received, so they can disagree with the counts.
     */
    private String percentual1;
    private String percentual2;
    private String percentual3;
    private String percentual4;
    private String percentual5;

    private String votos1;
    private String votos2;
    private String votos3;
    private String votos4;
    private String votos5;


    public String getVotada() {
        return votada;
    }

    /**
     * Setters overwrite without checks, and passing null clears the field.
     */
    public void setVotada(String votada) {
        this.votada = votada;
    }

    public String getId_enquete() {
        return id_enquete;
    }

    public void setId_enquete(String id_enquete) {
        this.id_enquete = id_enquete;
    }

    public String getEnquete() {
        return enquete;
    }

    public void setEnquete(String enquete) {
        this.enquete = enquete;
    }

    public String getAlternativa1() {
        return alternativa1;
    }

    public void setAlternativa1(String alternativa1) {
        this.alternativa1 = alternativa1;
    }

    public String getAlternativa2() {
        return alternativa2;
    }

    public void setAlternativa2(String alternativa2) {
        this.alternativa2 = alternativa2;
    }

    public String getAlternativa3() {
        return alternativa3;
    }

    public void setAlternativa3(String alternativa3) {
        this.alternativa3 = alternativa3;
    }

    public String getAlternativa4() {
        return alternativa4;
    }

    public void setAlternativa4(String alternativa4) {
        this.alternativa4 = alternativa4;
    }

    public String getAlternativa5() {
        return alternativa5;
    }

    public void setAlternativa5(String alternativa5) {
        this.alternativa5 = alternativa5;
    }

    public String getDatalimite() {
        return datalimite;
    }

    public void setDatalimite(String datalimite) {
        this.datalimite = datalimite;
    }

    /**
     * id_alternativa is a single field, separate from the five numbered ids, and nothing links it
     * to any of them.
     */
    public String getId_alternativa() {
        return id_alternativa;
    }

    public void setId_alternativa(String id_alternativa) {
        this.id_alternativa = id_alternativa;
    }

    public String getVotos() {
        return votos;
    }

    public void setVotos(String votos) {
        this.votos = votos;
    }

    public String getTotalVotos() {
        return totalVotos;
    }

    public void setTotalVotos(String totalVotos) {
        this.totalVotos = totalVotos;
    }

    public String getPercentual() {
        return percentual;
    }

    public void setPercentual(String percentual) {
        this.percentual = percentual;
    }

    public String getEncerrada() {
        return encerrada;
    }

    public void setEncerrada(String encerrada) {
        this.encerrada = encerrada;
    }

    public String getId_alternativa1() {
        return id_alternativa1;
    }

    public void setId_alternativa1(String id_alternativa1) {
        this.id_alternativa1 = id_alternativa1;
    }

    public String getId_alternativa2() {
        return id_alternativa2;
    }

    public void setId_alternativa2(String id_alternativa2) {
        this.id_alternativa2 = id_alternativa2;
    }

    public String getId_alternativa3() {
        return id_alternativa3;
    }

    public void setId_alternativa3(String id_alternativa3) {
        this.id_alternativa3 = id_alternativa3;
    }

    public String getId_alternativa4() {
        return id_alternativa4;
    }

    public void setId_alternativa4(String id_alternativa4) {
        this.id_alternativa4 = id_alternativa4;
    }

    public String getId_alternativa5() {
        return id_alternativa5;
    }

    public void setId_alternativa5(String id_alternativa5) {
        this.id_alternativa5 = id_alternativa5;
    }

    public String getPercentual1() {
        return percentual1;
    }

    public void setPercentual1(String percentual1) {
        this.percentual1 = percentual1;
    }

    public String getPercentual2() {
        return percentual2;
    }

    public void setPercentual2(String percentual2) {
        this.percentual2 = percentual2;
    }

    public String getPercentual3() {
        return percentual3;
    }

    public void setPercentual3(String percentual3) {
        this.percentual3 = percentual3;
    }

    public String getPercentual4() {
        return percentual4;
    }

    public void setPercentual4(String percentual4) {
        this.percentual4 = percentual4;
    }

    public String getPercentual5() {
        return percentual5;
    }

    public void setPercentual5(String percentual5) {
        this.percentual5 = percentual5;
    }

    public String getVotos1() {
        return votos1;
    }

    public void setVotos1(String votos1) {
        this.votos1 = votos1;
    }

    public String getVotos2() {
        return votos2;
    }

    public void setVotos2(String votos2) {
        this.votos2 = votos2;
    }

    public String getVotos3() {
        return votos3;
    }

    public void setVotos3(String votos3) {
        this.votos3 = votos3;
    }

    public String getVotos4() {
        return votos4;
    }

    public void setVotos4(String votos4) {
        this.votos4 = votos4;
    }

    /**
     * Getters return the stored String reference directly. Because String is immutable, a caller
     * cannot change the object through it.
     */
    public String getVotos5() {
        return votos5;
    }

    public void setVotos5(String votos5) {
        this.votos5 = votos5;
    }

}
