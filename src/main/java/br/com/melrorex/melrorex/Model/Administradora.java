/*
 * Holds one administradora's registration and contact data as a plain Serializable bean whose
 * setters store each value as given and whose getters return it unchanged.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * The administradora's contact data. The logo is kept twice: as bytes (logotipo) and as the
 * Base64 text it came in (sLogotipo); nothing here keeps the two in step.
 */
public class Administradora implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class's members,
     * and adding, removing or retyping a field makes copies serialized before the change fail to
     * read.
     */
    private String id_empresa;
    /**
     * Every field is a String or byte array with no parsing or checks, so codigo, cep and the
     * phone numbers keep whatever formatting the source sent, and any of them is null until set.
     */
    private String codigo;
    private String nome;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    private String cep;
    private String fone;
    private String fax;
    private String email;
    private String site;
    /**
     * Latitude and longitude stay as text, so a caller that needs numbers must parse them and
     * handle null or a non-numeric value itself.
     */
    private String latitude;
    private String longitude;
    private byte[] logotipo;
    private String sLogotipo;

    public String getId_empresa() {
        return id_empresa;
    }

    public void setId_empresa(String id_empresa) {
        this.id_empresa = id_empresa;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's logo
     * bytes.
     */
    public byte[] getLogotipo() {
        return logotipo;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through getLogotipo, while sLogotipo keeps its old value.
     */
    public void setLogotipo(byte[] logotipo) {
        this.logotipo = logotipo;
    }

    public String getsLogotipo() {
        return sLogotipo;
    }

    public void setsLogotipo(String sLogotipo) {
        this.sLogotipo = sLogotipo;
    }
}
