/*
 * RecyclerView adapter that shows one row per Despesa, with the month text only.
 * onCreateViewHolder inflates the row, and its ViewHolder finds the views and sets the click
 * listener once. onBindViewHolder fills the month and picks colors from the static
 * LoginActivity.M_sindico on each bind. Clicks reach the optional OnDataSelected through
 * treatOnDataSelectedIfNecessary, with the row's adapter position.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Despesa;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

/**
 * Lists the months that have an expense statement, one month per row. Colors follow
 * LoginActivity.M_sindico.
 */
public class DespesasListAdapter extends RecyclerView.Adapter<DespesasListAdapter.ViewHolder> {
    /**
     * Declaração das variaveis necessarias
     */
    private Context context;
    /**
     * The constructor keeps this reference and makes no copy. Whoever changes the list must
     * notify the adapter.
     */
    private ArrayList<Despesa> despesas;
    /**
     * May be null, and then row clicks are ignored.
     */
    private OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param despesas
     */
    public DespesasListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Despesa> despesas){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.despesas = despesas;
    }

    @Override
    public DespesasListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_despesa, parent, false);

        // Created only here and recycled afterwards, so per-row values belong in onBindViewHolder.
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    /**
     * M_sindico is read on every bind, so a recycled holder always takes the current theme. The
     * síndico branch keeps the text color of the layout.
     */
    @Override
    public void onBindViewHolder(DespesasListAdapter.ViewHolder holder, int position) {
        // The position ranges from 0 to getItemCount() - 1 only while the list is changed with
        // notify calls.
        Despesa despesa = despesas.get(position);

        // The month text is shown exactly as Despesa returns it; no formatting happens here.
        holder.textViewMes.setText(despesa.getMes());

        if(LoginActivity.M_sindico) {
            holder.rlDespesa.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else {
            holder.rlDespesa.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewMes.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        }
    }

    @Override
    public int getItemCount() {
        // Taken from the shared list on each call, so it follows changes once the adapter is
        // notified.
        return despesas.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irá percorrer a lista de meses encontrados
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlDespesa;
        public TextView textViewMes;

        public ViewHolder(View view) {
            super(view);

            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time; NO_POSITION (-1) is passed on unchanged.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            // Found once per holder; view_item_despesa must contain rlDespesa and info.
            rlDespesa = view.findViewById(R.id.rlDespesa);
            textViewMes = view.findViewById(R.id.info);
        }
    }

    /**
     * Callback for row clicks. The position is the adapter position of the clicked row.
     */
    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
}
