/*
 * Holds one debt entry, all as text: user, unit, type, billing month, due date, and the owed
 * amount broken into fine, interest and correction. The two amounts also have Double counterparts,
 * and nothing in the class keeps the text and numeric forms in step.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

public class Debito implements Serializable {
    private String id_usuario;
    private String unidade;
    private String tipo;
    private String mesano;
    private String calculo;
    private String vencimento;
    private String valor_devido;
    private String multa;
    private String juros;
    private String correcao;
    private String valor_total;
    /**
     * Boxed Doubles start null and stay null until their setter runs, so unboxing them before that
     * throws NullPointerException.
     */
    private Double vValor_devido;
    private Double vValor_total;

    /**
     * Every field starts null, both Doubles included.
     */
    public Debito(){
    }
    /**
     * The first argument goes to mesano and the second to vencimento; every other field stays
     * null.
     */
    public Debito(String mesAno, String dt_vencimento){
        this.mesano = mesAno;
        this.vencimento = dt_vencimento;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public String getUnidade() {
        return unidade;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getCalculo() {
        return calculo;
    }

    public void setCalculo(String calculo) {
        this.calculo = calculo;
    }

    public String getMesano() {
        return mesano;
    }

    public void setMesano(String mesano) {
        this.mesano = mesano;
    }

    public String getVencimento() {
        return vencimento;
    }

    public void setVencimento(String vencimento) {
        this.vencimento = vencimento;
    }

    public String getValor_devido() {
        return valor_devido;
    }

    /**
     * Sets only the text form, and vValor_devido keeps its old value, so callers that need both
     * forms must set both.
     */
    public void setValor_devido(String valor_devido) {
        this.valor_devido = valor_devido;
    }

    public String getMulta() {
        return multa;
    }

    public void setMulta(String multa) {
        this.multa = multa;
    }

    public String getJuros() {
        return juros;
    }

    public void setJuros(String juros) {
        this.juros = juros;
    }

    public String getCorrecao() {
        return correcao;
    }

    public void setCorrecao(String correcao) {
        this.correcao = correcao;
    }

    public String getValor_total() {
        return valor_total;
    }

    public void setValor_total(String valor_total) {
        this.valor_total = valor_total;
    }

    public Double getvValor_devido() {
        return vValor_devido;
    }

    public void setvValor_devido(Double vValor_devido) {
        this.vValor_devido = vValor_devido;
    }

    public Double getvValor_total() {
        return vValor_total;
    }

    /**
     * The same holds for the total: setvValor_total and setValor_total are independent of each
     * other.
     */
    public void setvValor_total(Double vValor_total) {
        this.vValor_total = vValor_total;
    }
}
