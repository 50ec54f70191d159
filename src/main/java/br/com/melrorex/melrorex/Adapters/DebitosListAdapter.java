/*
 * RecyclerView adapter that turns a list of Debito objects into clickable rows. onCreateViewHolder
 * inflates one row layout, and its ViewHolder finds the row's views and sets a click listener
 * once. onBindViewHolder then fills those views for each position and recolors them from the
 * static LoginActivity.M_sindico flag. Clicks go from the holder through
 * treatOnDataSelectedIfNecessary to the optional OnDataSelected given to the constructor.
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
import br.com.melrorex.melrorex.Model.Debito;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

/**
 * Lists the user's open debts. Each row shows the due date and the total amount, already
 * formatted by the screen, and colors follow LoginActivity.M_sindico.
 */
public class DebitosListAdapter extends RecyclerView.Adapter<DebitosListAdapter.ViewHolder> {
    /**
     * Declaração das variaveis necessarias
     */
    private Context context;
    /**
     * The constructor keeps this reference and makes no copy. Whoever changes the list must
     * notify the adapter.
     */
    private ArrayList<Debito> debitos;
    /**
     * May be null, and then row clicks are ignored.
     */
    private OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param debitos
     */
    public DebitosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Debito> debitos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.debitos = debitos;
    }

    @Override
    public DebitosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_debito, parent, false);

        // The holder is created only here and then reused by RecyclerView for other positions, so
        // anything that varies per row must be set in onBindViewHolder.
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    /**
     * M_sindico is read on every bind, so a recycled holder always takes the current theme. The
     * síndico branch keeps the text color of the layout.
     */
    @Override
    public void onBindViewHolder(DebitosListAdapter.ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, which holds only while the
        // list is not changed without a notify call.
        Debito debito = debitos.get(position);

        // Only a prefix is added and the getters' text is shown as it is, e.g. a total of "150,00"
        // reads "R$ 150,00".
        holder.textViewVencimento.setText("Vcto " + debito.getVencimento());
        holder.textViewValor.setText("R$ " + debito.getValor_total());

        if(LoginActivity.M_sindico) {
            holder.rlDebito.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else {
            holder.rlDebito.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewVencimento.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
            holder.textViewValor.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list on every call, so items added to it count once the
        // adapter is notified.
        return debitos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irá percorrer a lista de débitos encontrados
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so that onBindViewHolder sets them directly on each bind.
         */
        public RelativeLayout rlDebito;
        public TextView textViewVencimento;
        public TextView textViewValor;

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

            // Looked up once per holder, not on each bind; view_item_debito must contain rlDebito,
            // info and info2.
            rlDebito = view.findViewById(R.id.rlDebito);
            textViewVencimento = view.findViewById(R.id.info);
            textViewValor = view.findViewById(R.id.info2);
        }
    }

    /**
     * Callback for row clicks. The position is the adapter position of the clicked row.
     */
    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
}
