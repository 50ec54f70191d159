/*
 * Holds one monthly statement record as five text fields with plain getters and setters. The class
 * has no explicit constructor, so the implicit one leaves every field null.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

public class Demonstrativo implements Serializable{

    private String id_demonstrativo;            /* Id do Demonstrativo */
    private String mes;                         /* Mês/Ano do Demonstrativo */
    /**
     * Set separately from mes. Nothing here derives one from the other, so both must be filled for
     * display and ordering to agree.
     */
    private String mesOrdem;                    /* Mês/Ano do Demonstrativo para ordenação */
    private String atual;                       /* Indica o Demonstrativo atual */
    private String conteudo;                    /* Conteúdo do Demonstrativo */

    public String getId_demonstrativo() {
        return id_demonstrativo;
    }

    public void setId_demonstrativo(String id_demonstrativo) {
        this.id_demonstrativo = id_demonstrativo;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getMesOrdem() {
        return mesOrdem;
    }

    public void setMesOrdem(String mesOrdem) {
        this.mesOrdem = mesOrdem;
    }

    public String getAtual() {
        return atual;
    }

    public void setAtual(String atual) {
        this.atual = atual;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }
}
