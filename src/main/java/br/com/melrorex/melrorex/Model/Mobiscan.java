/*
 * Holds four String fields with plain accessors and no logic, and the implicit constructor leaves
 * all four null until set. It is Serializable without a serialVersionUID, so its stream version
 * changes with any field edit.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

public class Mobiscan implements Serializable {

    private String id_serv;
    private String id_doc;
    private String descricao;
    private String thumb2;

    public String getId_serv() {
        return id_serv;
    }

    public void setId_serv(String id_serv) {
        this.id_serv = id_serv;
    }

    public String getId_doc() {
        return id_doc;
    }

    public void setId_doc(String id_doc) {
        this.id_doc = id_doc;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

}
