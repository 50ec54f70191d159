/*
 * Holds ten String fields of one record, each with a getter and a setter and no derived values. An
 * instance starts with every field null.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changes to the field list change the derived
 * version, and older streams fail to load.
 */
public class Ocorrencia implements Serializable {
    private String id_ocorrencia;
    /**
     * data and hora are kept as separate Strings and are neither combined nor checked here.
     */
    private String data;
    private String hora;
    private String id_usuarioCitado;
    private String unidadeCitada;
    private String ocorrencia;
    /**
     * baixarImagem is a String, so any flag-like use depends on the text the caller stores.
     */
    private String baixarImagem;
    /**
     * dataOrdem is not derived from data or hora, and each of them holds only what its own setter
     * received.
     */
    private String dataOrdem;
    private String unidadeCadastro;
    private String registro;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getId_ocorrencia() {
        return id_ocorrencia;
    }

    public void setId_ocorrencia(String id_ocorrencia) {
        this.id_ocorrencia = id_ocorrencia;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getId_usuarioCitado() {
        return id_usuarioCitado;
    }

    public void setId_usuarioCitado(String id_usuarioCitado) {
        this.id_usuarioCitado = id_usuarioCitado;
    }

    public String getUnidadeCitada() {
        return unidadeCitada;
    }

    public void setUnidadeCitada(String unidadeCitada) {
        this.unidadeCitada = unidadeCitada;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public String getBaixarImagem() {
        return baixarImagem;
    }

    public void setBaixarImagem(String baixarImagem) {
        this.baixarImagem = baixarImagem;
    }

    public String getDataOrdem() {
        return dataOrdem;
    }

    public void setDataOrdem(String dataOrdem) {
        this.dataOrdem = dataOrdem;
    }

    public String getUnidadeCadastro() {
        return unidadeCadastro;
    }

    public void setUnidadeCadastro(String unidadeCadastro) {
        this.unidadeCadastro = unidadeCadastro;
    }
}
