/*
 * Holds three String fields, set either through the three-argument constructor or through setters
 * after the empty one.
 */
package br.com.melrorex.melrorex.Model;

/**
 * Unlike the other model classes, this one does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
public class Usuario {

    private String codigoUsuario;
    private String loginUsuario;
    private String senhaUsuario;

    /**
     * All three parameters are Strings, so passing them in the wrong order compiles and silently
     * fills the wrong fields.
     */
    public Usuario(String _codigoUsuario, String _loginUsuario, String _senhaUsuario) {
        this.codigoUsuario = _codigoUsuario;
        this.loginUsuario = _loginUsuario;
        this.senhaUsuario = _senhaUsuario;
    }
    public Usuario(){

    }
    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public String getLoginUsuario() {
        return loginUsuario;
    }

    public String getSenhaUsuario() {
        return senhaUsuario;
    }

    public void setCodigoUsuario(String _codigoUsuario) {
        this.codigoUsuario = _codigoUsuario;
    }

    public void setLoginUsuario(String _loginUsuario) {
        this.loginUsuario = _loginUsuario;
    }

    public void setSenhaUsuario(String _senhaUsuario) {
        this.senhaUsuario = _senhaUsuario;
    }

}
