/*
 * Bean for one unit of the building, holding its user id, descrição, apto and bloco as Strings
 * that are stored and returned as given.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * A unit of the building. Travels in an Intent extra, so it is Serializable; toString() is the
 * label an ArrayAdapter shows in the unit spinner.
 */
public class Unidade implements Serializable {
    /**
     * Held as text like the other fields; nothing in this class ties it to apto or bloco.
     */
    private String id_usuario;
    private String descricao;
    private String apto;
    private String bloco;

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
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

    /**
     * The spinner label: the descrição as received.
     */
    @Override
    public String toString() {
        // Apto and bloco are left out, so two units with the same descrição show identical labels,
        // and a descrição that was never set gives a null label.
        return descricao;
    }
}
