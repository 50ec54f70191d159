/*
 * Describes one service provider as a Serializable bean of Strings: city, name, service, phone and
 * site, each stored by its setter unchanged.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Service provider. All fields are Strings stored as given.
 */
public class Prestador implements Serializable {
    /**
     * The provider id is text, not a number, so two providers compare with equals on this String
     * and leading zeros are kept.
     */
    private String id_prestador;
    private String cidade;
    private String nome;
    private String servico;
    private String fone;
    /**
     * The site is stored as given, with no scheme or format check, so a caller that opens it must
     * handle a value that is not a valid address.
     */
    private String site;

    public String getId_prestador() {
        return id_prestador;
    }

    public void setId_prestador(String id_prestador) {
        this.id_prestador = id_prestador;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getServico() {
        return servico;
    }

    public void setServico(String servico) {
        this.servico = servico;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
