/*
 * Shows a list of Boleto entries in a RecyclerView, one row per entry, and passes row taps to an
 * optional listener. onCreateViewHolder inflates view_item_boleto and builds a ViewHolder, which
 * looks up its child views once and sets the click handler. onBindViewHolder then fills those
 * views for each position the RecyclerView asks for. The adapter reads the list it was given
 * directly, so the item count and row content follow that list as it is at bind time.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Model.Boleto;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class BoletosListAdapter  extends RecyclerView.Adapter<BoletosListAdapter.ViewHolder> {
    /**
     * Declaração das variaveis necessarias
     */
    private Context context;
    /**
     * Holds the caller's list by reference rather than a copy, so changes the caller makes show up
     * at the next count or bind once the RecyclerView is told to refresh.
     */
    private ArrayList<Boleto> boletos;
    /**
     * May be null; treatOnDataSelectedIfNecessary then ignores row taps.
     */
    private OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param boletos
     */
    public BoletosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Boleto> boletos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.boletos = boletos;
    }

    @Override
    public BoletosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_boleto, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(BoletosListAdapter.ViewHolder holder, int position) {
        /**
         * Inicializando a interface de usuário
         */
        Boleto boleto = boletos.get(position);

        // The due date and the value are joined as their getters return them, after the labels
        // "Vcto " and "R$ "; no date or currency formatting is done here.
        holder.textViewTitleBoleto.setText("Vcto "+boleto.getDt_vcto());
        holder.textViewValorBoleto.setText("R$ "+boleto.getValor());
        // Text colors, icon and background are set on every bind, so a recycled row always ends up
        // with the same look whatever it showed before.
        holder.textViewTitleBoleto.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        holder.textViewValorBoleto.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));

        holder.imageView.setImageResource(R.drawable.icon_menu_pagamento_branco);
        holder.rlBoleto.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
    }

    @Override
    public int getItemCount() {
        // The count is the current size of the shared list, so only positions 0 to size-1 are ever
        // bound.
        return boletos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        // The null check lets rows be tapped without a crash when no listener was given.
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irã precorrer a lista de boletos encontrados
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Decalração das variaveis necessarias
         */
        public RelativeLayout rlBoleto;
        public TextView textViewTitleBoleto;
        public TextView textViewValorBoleto;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, not captured at bind, so the index
                    // matches the list even after items move; it is RecyclerView.NO_POSITION (-1)
                    // while a layout update is pending.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });

            /**
             * Incializando a interface de usuário
             */
            rlBoleto = view.findViewById(R.id.rlBoleto);
            // The title and value views come from ids info and info2 in the row layout; the
            // lookups run once per holder, not on every bind.
            textViewTitleBoleto = view.findViewById(R.id.info);
            textViewValorBoleto = view.findViewById(R.id.info2);
            imageView = view.findViewById(R.id.img);
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped row view and its
     * adapter position, which indexes the same list given to the constructor.
     */
    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
}
