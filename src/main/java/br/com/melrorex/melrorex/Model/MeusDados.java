/*
 * Holds twenty String fields of one record, each with a getter and a setter, with no validation,
 * formatting or derived value. No constructor is declared, so an instance starts with every field
 * null and is filled through setters. The order of setter calls does not matter, since none of
 * them reads another field.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the version comes from the class shape. Edits to the
 * field list stop older serialized instances from loading.
 */
public class MeusDados implements Serializable {
    private String apto;
    private String bloco;
    private String nome;
    private String mora_ende;
    private String mora_cida;
    /**
     * mora_cep, mora_uf and the other mora_ fields are plain Strings with no length or format
     * check. Any text, including an empty string, is kept exactly as passed.
     */
    private String mora_cep;
    private String mora_uf;
    private String mora_bair;
    private String mora_ac;
    private String mora_fonec;
    private String mora_celu;
    private String mora_foner;
    private String mora_mail;
    private String mora_doc;
    private String mora_rg;
    /**
     * login sits beside id_usuario as a separate field, and setting one never updates the other.
     */
    private String login;
    /**
     * vcto_df and vcto_du are Strings, so comparing them with compareTo orders them by characters,
     * and "9" sorts after "10".
     */
    private String vcto_df;
    private String vcto_du;
    private String id_usuario;
    private String tipo;

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    /**
     * tipo is free text, and this class defines no values for it, so callers that branch on it
     * must agree on those values among themselves.
     */
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getApto() {
        return apto;
    }

    public void setApto(String apto) {
        this.apto = apto;
    }

    public String getBloco() {
        return bloco;
    }

    public void setBloco(String bloco) {
        this.bloco = bloco;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getMora_ende() {
        return mora_ende;
    }

    public void setMora_ende(String mora_ende) {
        this.mora_ende = mora_ende;
    }

    public String getMora_cida() {
        return mora_cida;
    }

    public void setMora_cida(String mora_cida) {
        this.mora_cida = mora_cida;
    }

    public String getMora_cep() {
        return mora_cep;
    }

    public void setMora_cep(String mora_cep) {
        this.mora_cep = mora_cep;
    }

    public String getMora_uf() {
        return mora_uf;
    }

    public void setMora_uf(String mora_uf) {
        this.mora_uf = mora_uf;
    }

    public String getMora_bair() {
        return mora_bair;
    }

    public void setMora_bair(String mora_bair) {
        this.mora_bair = mora_bair;
    }

    public String getMora_ac() {
        return mora_ac;
    }

    public void setMora_ac(String mora_ac) {
        this.mora_ac = mora_ac;
    }

    public String getMora_fonec() {
        return mora_fonec;
    }

    public void setMora_fonec(String mora_fonec) {
        this.mora_fonec = mora_fonec;
    }

    public String getMora_celu() {
        return mora_celu;
    }

    public void setMora_celu(String mora_celu) {
        this.mora_celu = mora_celu;
    }

    public String getMora_foner() {
        return mora_foner;
    }

    public void setMora_foner(String mora_foner) {
        this.mora_foner = mora_foner;
    }

    public String getMora_mail() {
        return mora_mail;
    }

    public void setMora_mail(String mora_mail) {
        this.mora_mail = mora_mail;
    }

    public String getMora_doc() {
        return mora_doc;
    }

    public void setMora_doc(String mora_doc) {
        this.mora_doc = mora_doc;
    }

    public String getMora_rg() {
        return mora_rg;
    }

    public void setMora_rg(String mora_rg) {
        this.mora_rg = mora_rg;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getVcto_df() {
        return vcto_df;
    }

    public void setVcto_df(String vcto_df) {
        this.vcto_df = vcto_df;
    }

    public String getVcto_du() {
        return vcto_du;
    }

    /**
     * Like the other setters, this one stores the reference as given, including null.
     */
    public void setVcto_du(String vcto_du) {
        this.vcto_du = vcto_du;
    }
}
