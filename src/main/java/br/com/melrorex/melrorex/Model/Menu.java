/*
 * Carries menu data as String fields with plain accessors. It is either filled field by field
 * after the no-argument constructor or partly seeded by the two-argument one.
 */
package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives the version from the
 * fields. Any change to them breaks reading instances written before.
 */
public class Menu implements Serializable {
    private String id;
    private String menu;
    private String menu_id_menu;
    private String menu_titulo;
    private String moradorNome;
    private String edificioNome;
    private String showPgtoCartao;
    private String id_usuario;


    public Menu() {
    }

    /**
     * Sets only menu_id_menu and menu_titulo, in that order, and the other six fields stay null.
     * Both parameters are Strings, so swapped arguments compile without error.
     */
    public Menu(String menu_id_menu, String menu_titulo) {
        this.menu_id_menu = menu_id_menu;
        this.menu_titulo = menu_titulo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getMenu_id_menu() {
        return menu_id_menu;
    }

    public void setMenu_id_menu(String menu_id_menu) {
        this.menu_id_menu = menu_id_menu;
    }

    public String getMenu_titulo() {
        return menu_titulo;
    }

    public void setMenu_titulo(String menu_titulo) {
        this.menu_titulo = menu_titulo;
    }

    public String getMoradorNome() {
        return moradorNome;
    }

    public void setMoradorNome(String moradorNome) {
        this.moradorNome = moradorNome;
    }

    public String getEdificioNome() {
        return edificioNome;
    }

    public void setEdificioNome(String edificioNome) {
        this.edificioNome = edificioNome;
    }

    /**
     * showPgtoCartao is a String, not a boolean, so any test on it depends on the text a caller
     * stores.
     */
    public String getShowPgtoCartao() {
        return showPgtoCartao;
    }

    public void setShowPgtoCartao(String showPgtoCartao) {
        this.showPgtoCartao = showPgtoCartao;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }
}
