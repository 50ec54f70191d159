package br.com.melrorex.melrorex.Model;

import java.io.Serializable;

/**
 * Payment request holder. The payment screens only create it; it has no fields yet.
 */
public class SolicitaPagamento implements Serializable {

    public SolicitaPagamento() {
    }
}
