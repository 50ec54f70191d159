/*
 * Holds one payment slip as plain text values: billing month, due date, amounts, a digit line and
 * five message lines, plus the building's and the resident's data. Every field is a String with a
 * matching getter and setter that store and return values unchanged, with no parsing, trimming or
 * validation. Being Serializable, an instance can travel whole inside a Bundle or Intent.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and instances serialized before such a change then fail to
 * deserialize.
 */
public class Boleto implements Serializable {

    private String id_bureau;
    private String id_usuario;
    private String dt_vcto;
    private String mesano;
    /**
     * Only stored here. FragmentBoleto reads a Bundle key with this same name and needs at least
     * 54 characters under it, so a value meant for that screen must meet that length.
     */
    private String lin_dig;
    /**
     * Amounts are text, so valor and total carry whatever number format the setter received, and
     * nothing here relates total to valor.
     */
    private String valor;
    private String total;
    /**
     * lin1 to lin5 are five separate fields, not a list, so code that fills or reads them
     * addresses each one by name.
     */
    private String lin1;
    private String lin2;
    private String lin3;
    private String lin4;
    private String lin5;
    private String saca2;
    private String chaveWorkPay;
    /**
     * barra is declared with the first group of fields, but its accessors are the last ones in the
     * class.
     */
    private String barra;

    private String edificio_codigo;         /* código do prédio do Boleto           */
    private String edificio_nome;           /* nome do prédio do Boleto             */
    private String edificio_endereco;       /* endereço do prédio do Boleto         */
    private String edificio_bairro;         /* bairro do prédio do Boleto           */
    private String edificio_cep;            /* cep do prédio do Boleto              */
    private String edificio_cidade;         /* cidade do prédio do Boleto           */
    private String edificio_uf;             /* uf do prédio do Boleto               */
    private String edificio_cnpj;           /* cnpj do prédio do Boleto             */
    private String mora_doc;                /* documento do morador do Boleto       */
    private String tipo;                    /* tipo do documento                    */
    private String mora_ende;               /* endereço do morador do Boleto        */
    private String mora_bair;               /* bairro do morador do Boleto          */
    private String mora_cep;                /* cep do morador do Boleto             */
    private String mora_cida;               /* cidade do morador do Boleto          */
    private String mora_uf;                 /* uf do morador do Boleto              */
    private String mora_mail;               /* email do morador do Boleto           */


    /**
     * Leaves every field null, so values must arrive through the setters.
     */
    public Boleto(){

    }

    /**
     * Both parameters are Strings, so swapped arguments still compile. The first goes to mesano
     * and the second to dt_vcto, and all other fields stay null.
     */
    public Boleto(String mesAno, String dt_vencimento){
        this.mesano = mesAno;
        this.dt_vcto = dt_vencimento;
    }

    public String getId_bureau() {
        return id_bureau;
    }

    public void setId_bureau(String id_bureau) {
        this.id_bureau = id_bureau;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getDt_vcto() {
        return dt_vcto;
    }

    /**
     * Stored exactly as given with no date parsing, so the format is whatever the caller uses.
     */
    public void setDt_vcto(String dt_vcto) {
        this.dt_vcto = dt_vcto;
    }

    public String getMesano() {
        return mesano;
    }

    public void setMesano(String mesano) {
        this.mesano = mesano;
    }

    public String getLin_dig() {
        return lin_dig;
    }

    /**
     * No length or character check happens here; see the 54-character need noted on the field.
     */
    public void setLin_dig(String lin_dig) {
        this.lin_dig = lin_dig;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLin1() {
        return lin1;
    }

    public void setLin1(String lin1) {
        this.lin1 = lin1;
    }

    public String getLin2() {
        return lin2;
    }

    public void setLin2(String lin2) {
        this.lin2 = lin2;
    }

    public String getLin3() {
        return lin3;
    }

    public void setLin3(String lin3) {
        this.lin3 = lin3;
    }

    public String getLin4() {
        return lin4;
    }

    public void setLin4(String lin4) {
        this.lin4 = lin4;
    }

    public String getLin5() {
        return lin5;
    }

    public void setLin5(String lin5) {
        this.lin5 = lin5;
    }

    public String getSaca2() {
        return saca2;
    }

    public void setSaca2(String saca2) {
        this.saca2 = saca2;
    }

    /**
     * Returned as stored; nothing in this class reads or derives it.
     */
    public String getChaveWorkPay() {
        return chaveWorkPay;
    }

    public void setChaveWorkPay(String chaveWorkPay) {
        this.chaveWorkPay = chaveWorkPay;
    }

    public String getEdificio_codigo() {
        return edificio_codigo;
    }

    public void setEdificio_codigo(String edificio_codigo) {
        this.edificio_codigo = edificio_codigo;
    }

    public String getEdificio_nome() {
        return edificio_nome;
    }

    public void setEdificio_nome(String edificio_nome) {
        this.edificio_nome = edificio_nome;
    }

    public String getEdificio_endereco() {
        return edificio_endereco;
    }

    public void setEdificio_endereco(String edificio_endereco) {
        this.edificio_endereco = edificio_endereco;
    }

    public String getEdificio_bairro() {
        return edificio_bairro;
    }

    public void setEdificio_bairro(String edificio_bairro) {
        this.edificio_bairro = edificio_bairro;
    }

    public String getEdificio_cep() {
        return edificio_cep;
    }

    public void setEdificio_cep(String edificio_cep) {
        this.edificio_cep = edificio_cep;
    }

    public String getEdificio_cidade() {
        return edificio_cidade;
    }

    public void setEdificio_cidade(String edificio_cidade) {
        this.edificio_cidade = edificio_cidade;
    }

    public String getEdificio_uf() {
        return edificio_uf;
    }

    public void setEdificio_uf(String edificio_uf) {
        this.edificio_uf = edificio_uf;
    }

    public String getEdificio_cnpj() {
        return edificio_cnpj;
    }

    public void setEdificio_cnpj(String edificio_cnpj) {
        this.edificio_cnpj = edificio_cnpj;
    }

    public String getMora_doc() {
        return mora_doc;
    }

    public void setMora_doc(String mora_doc) {
        this.mora_doc = mora_doc;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getMora_ende() {
        return mora_ende;
    }

    public void setMora_ende(String mora_ende) {
        this.mora_ende = mora_ende;
    }

    public String getMora_bair() {
        return mora_bair;
    }

    public void setMora_bair(String mora_bair) {
        this.mora_bair = mora_bair;
    }

    public String getMora_cep() {
        return mora_cep;
    }

    public void setMora_cep(String mora_cep) {
        this.mora_cep = mora_cep;
    }

    public String getMora_cida() {
        return mora_cida;
    }

    public void setMora_cida(String mora_cida) {
        this.mora_cida = mora_cida;
    }

    public String getMora_uf() {
        return mora_uf;
    }

    public void setMora_uf(String mora_uf) {
        this.mora_uf = mora_uf;
    }

    public String getMora_mail() {
        return mora_mail;
    }

    /**
     * Setters return void, so calls can't be chained, and each accepts null, which the matching
     * getter later hands back as is.
     */
    public void setMora_mail(String mora_mail) {
        this.mora_mail = mora_mail;
    }

    public String getBarra() {
        return barra;
    }

    /**
     * The class defines no equals, hashCode or toString, so two slips with the same values are
     * still different objects to collections.
     */
    public void setBarra(String barra) {
        this.barra = barra;
    }
}
