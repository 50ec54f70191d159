/*
 * Holds one expense line of a monthly statement. It carries the same month fields as
 * Demonstrativo, plus the expense group with its name and total, and the item's date, account,
 * description, value, cheque and invoice number. It also holds the item's share of the group, and
 * document and display flags. All nineteen fields are Strings set and read through plain
 * accessors, and no value is computed here.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field starts null. Serializable lets
 * a whole entry travel in a Bundle, and with no declared serialVersionUID any field change breaks
 * earlier serialized forms.
 */
public class Despesa  implements Serializable{

    private String mes;                 /* Mês/Ano do Demonstrativo                 */
    private String mesOrdem;            /* Mês/Ano do Demonstrativo para ordenação  */
    private String atual;               /* Indica o Demonstrativo atual             */
    private String grupo;               /* Grupo do Documento                       */
    /**
     * The class has no group object, so items of one group each hold their own totalGrupo and
     * totalGeral values.
     */
    private String totalGrupo;          /* Total do Grupo do Documento              */
    private String nome_Grupo;          /* Nome do Grupo                            */
    private String data;                /* Data do Demonstrativo                    */
    private String conta;               /* Número da Conta                          */
    private String historico;           /* Histórico do Demonstrativo               */
    private String valor;               /* Valor da Despesa do Demonstrativo        */
    private String cheque;              /* Nr Cheque para o Demonstrativo           */
    private String nr_nota;             /* Número da Nota para o Demonstrativo      */
    private String percentual;          /* Percentual daquele item para o Grupo     */
    private String totalGeral;          /* Total Geral para os Grupos de Despesa    */
    private String id_documento;        /* Id do Documento                          */
    private String iconDoc;             /* Icone do documento                       */
    private String id_despesa;          /* Id da Despesa                            */
    private String mobiscan;            /* Indica documento para Mobiscan           */
    private String imprimi_titulo;      /* Indica se imprime o título do Grupo      */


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

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getNome_Grupo() {
        return nome_Grupo;
    }

    public void setNome_Grupo(String nome_Grupo) {
        this.nome_Grupo = nome_Grupo;
    }

    public String getHistorico() {
        return historico;
    }

    /**
     * historico and valor are free text, and valor is not parsed, so decimal separators stay as
     * received.
     */
    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getData() {
        return data;
    }

    /**
     * data is stored as text, with no date parsing or format check.
     */
    public void setData(String data) {
        this.data = data;
    }

    public String getCheque() {
        return cheque;
    }

    public void setCheque(String cheque) {
        this.cheque = cheque;
    }

    public String getNr_nota() {
        return nr_nota;
    }

    public void setNr_nota(String nr_nota) {
        this.nr_nota = nr_nota;
    }

    public String getTotalGrupo() {
        return totalGrupo;
    }

    public void setTotalGrupo(String totalGrupo) {
        this.totalGrupo = totalGrupo;
    }

    /**
     * Returned as stored. It is not computed from valor and totalGrupo here, so changing either
     * leaves it unchanged.
     */
    public String getPercentual() {
        return percentual;
    }

    public void setPercentual(String percentual) {
        this.percentual = percentual;
    }

    public String getTotalGeral() {
        return totalGeral;
    }

    public void setTotalGeral(String totalGeral) {
        this.totalGeral = totalGeral;
    }

    public String getId_documento() {
        return id_documento;
    }

    public void setId_documento(String id_documento) {
        this.id_documento = id_documento;
    }

    public String getIconDoc() {
        return iconDoc;
    }

    public void setIconDoc(String iconDoc) {
        this.iconDoc = iconDoc;
    }

    public String getId_despesa() {
        return id_despesa;
    }

    public void setId_despesa(String id_despesa) {
        this.id_despesa = id_despesa;
    }

    public String getMobiscan() {
        return mobiscan;
    }

    /**
     * mobiscan and imprimi_titulo are String flags, and the class fixes no true/false values, so
     * any text is stored.
     */
    public void setMobiscan(String mobiscan) {
        this.mobiscan = mobiscan;
    }

    public String getImprimi_titulo() {
        return imprimi_titulo;
    }

    /**
     * Like the other setters, it returns void and stores the argument unchanged, null included.
     */
    public void setImprimi_titulo(String imprimi_titulo) {
        this.imprimi_titulo = imprimi_titulo;
    }
}
