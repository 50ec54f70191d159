/*
 * Carries one document entry's identifiers, type description, description, name and date as plain
 * strings, each set and read through a matching accessor.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * A downloadable document of the building. All fields are Strings stored as given.
 */
public class Documento implements Serializable {
    /**
     * The identifiers are Strings, so comparisons must use equals, and a value such as 07 stays
     * distinct from 7.
     */
    private String id_arquivo;
    private String id_tipoArquivo;
    private String descricaoTipo;
    private String descricao;
    private String nome;
    /**
     * The date is never parsed here, so any ordering or formatting of it is left to whoever reads
     * getData, and sorting the raw text orders it as a string.
     */
    private String data;

    public String getId_arquivo() {
        return id_arquivo;
    }

    public void setId_arquivo(String id_arquivo) {
        this.id_arquivo = id_arquivo;
    }

    public String getId_tipoArquivo() {
        return id_tipoArquivo;
    }

    public void setId_tipoArquivo(String id_tipoArquivo) {
        this.id_tipoArquivo = id_tipoArquivo;
    }

    public String getDescricaoTipo() {
        return descricaoTipo;
    }

    public void setDescricaoTipo(String descricaoTipo) {
        this.descricaoTipo = descricaoTipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
