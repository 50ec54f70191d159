/*
 * Serializable bean holding a nome and a sobrenome, each stored exactly as passed to its setter,
 * null included.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Name pair read by Utils.getInformacao; no field is checked.
 */
public class Pessoa implements Serializable {
    private String nome;
    private String sobrenome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }
}
