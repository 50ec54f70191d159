/*
 * Holds one record as twenty-nine String fields, each with a getter and a setter. No constructor
 * is declared, so every field is null until its setter runs. Similarly named pairs are never
 * copied into one another, such as autorizado and autorizacao or localEvento and id_localEvento.
 * Each pair can therefore disagree unless the caller sets both.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives the version from the
 * field list. Adding or removing a field makes previously written instances unreadable.
 */
public class Reserva implements Serializable {
    private String data_hoje;
    private String data_evento;
    private String dia;
    private String id_reserva;
    /**
     * hora_inicio and hora_fim are Strings, and no check keeps the end after the start. Text
     * comparison would also order "9:00" after "10:00".
     */
    private String hora_inicio;
    private String hora_fim;
    /**
     * autorizado and autorizacao are two separate fields, and setting one leaves the other
     * unchanged.
     */
    private String autorizado;
    private String bloco;
    private String apto;
    private String nome;
    private String id_usuario;
    private String unidade;
    /**
     * id_localEvento and localEvento are stored independently, so changing one does not update the
     * other.
     */
    private String id_localEvento;
    private String descricao;
    private String localEvento;
    private String nomeEvento;
    private String agendadoEm;
    private String agendadoPara;
    /**
     * dataLimiteCancelamento is plain text, and nothing here compares it with data_hoje or any
     * clock, so any cutoff must be enforced by the caller.
     */
    private String dataLimiteCancelamento;
    /**
     * numeroConvidados is a String, so no range is enforced, and "-1" or "abc" is stored as
     * readily as "10".
     */
    private String numeroConvidados;

    private String metodo;
    private String autorizacao;
    private String motivoRecusa;
    /**
     * corFundo is stored as given, with no format check.
     */
    private String corFundo;
    private String registro;
    /**
     * edicaoBloqueada and edicaoListaBloqueada are Strings rather than booleans. The setters
     * accept values regardless of them, so nothing here stops changes to a record marked this way.
     */
    private String edicaoBloqueada;
    private String edicaoListaBloqueada;

    /**
     * visualizarUnidade is stored text only, and this class hides no field based on it.
     */
    private String visualizarUnidade;


    /**
     * reservaSuperada is independent of the other fields and changes only through its own setter.
     */
    private String reservaSuperada;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getId_localEvento() {
        return id_localEvento;
    }

    public void setId_localEvento(String id_localEvento) {
        this.id_localEvento = id_localEvento;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getLocalEvento() {
        return localEvento;
    }

    public void setLocalEvento(String localEvento) {
        this.localEvento = localEvento;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getId_reserva() {
        return id_reserva;
    }

    public void setId_reserva(String id_reserva) {
        this.id_reserva = id_reserva;
    }

    public String getData_hoje() {
        return data_hoje;
    }

    public void setData_hoje(String data_hoje) {
        this.data_hoje = data_hoje;
    }

    public String getData_evento() {
        return data_evento;
    }

    public void setData_evento(String data_evento) {
        this.data_evento = data_evento;
    }

    public String getHora_inicio() {
        return hora_inicio;
    }

    public void setHora_inicio(String hora_inicio) {
        this.hora_inicio = hora_inicio;
    }

    public String getHora_fim() {
        return hora_fim;
    }

    public void setHora_fim(String hora_fim) {
        this.hora_fim = hora_fim;
    }

    public String getAutorizado() {
        return autorizado;
    }

    public void setAutorizado(String autorizado) {
        this.autorizado = autorizado;
    }

    public String getBloco() {
        return bloco;
    }

    public void setBloco(String bloco) {
        this.bloco = bloco;
    }

    public String getApto() {
        return apto;
    }

    public void setApto(String apto) {
        this.apto = apto;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeEvento() {
        return nomeEvento;
    }

    public void setNomeEvento(String nomeEvento) {
        this.nomeEvento = nomeEvento;
    }

    public String getAgendadoEm() {
        return agendadoEm;
    }

    public void setAgendadoEm(String agendadoEm) {
        this.agendadoEm = agendadoEm;
    }

    public String getAgendadoPara() {
        return agendadoPara;
    }

    public void setAgendadoPara(String agendadoPara) {
        this.agendadoPara = agendadoPara;
    }

    public String getDataLimiteCancelamento() {
        return dataLimiteCancelamento;
    }

    public void setDataLimiteCancelamento(String dataLimiteCancelamento) {
        this.dataLimiteCancelamento = dataLimiteCancelamento;
    }

    public String getNumeroConvidados() {
        return numeroConvidados;
    }

    public void setNumeroConvidados(String numeroConvidados) {
        this.numeroConvidados = numeroConvidados;
    }

    public String getMetodo() {
        return metodo;
    }

    public void setMetodo(String metodo) {
        this.metodo = metodo;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getMotivoRecusa() {
        return motivoRecusa;
    }

    public void setMotivoRecusa(String motivoRecusa) {
        this.motivoRecusa = motivoRecusa;
    }

    public String getCorFundo() {
        return corFundo;
    }

    public void setCorFundo(String corFundo) {
        this.corFundo = corFundo;
    }

    public String getEdicaoBloqueada() {
        return edicaoBloqueada;
    }

    public void setEdicaoBloqueada(String edicaoBloqueada) {
        this.edicaoBloqueada = edicaoBloqueada;
    }

    public String getEdicaoListaBloqueada() {
        return edicaoListaBloqueada;
    }

    public void setEdicaoListaBloqueada(String edicaoListaBloqueada) {
        this.edicaoListaBloqueada = edicaoListaBloqueada;
    }

    public String getVisualizarUnidade() {
        return visualizarUnidade;
    }

    public void setVisualizarUnidade(String visualizarUnidade) {
        this.visualizarUnidade = visualizarUnidade;
    }

    public String getReservaSuperada() {
        return reservaSuperada;
    }

    /**
     * Setters here overwrite the field without checks, and null is accepted and clears it.
     */
    public void setReservaSuperada(String reservaSuperada) {
        this.reservaSuperada = reservaSuperada;
    }
}
