package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Model.Debito;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

/**
 * Adapter for the debt table: four text columns per row, always on the sindico_tema background.
 */
public class SindicoDebitosListAdapter extends RecyclerView.Adapter<SindicoDebitosListAdapter.ViewHolder>{

    private Context context;
    private ArrayList<Debito> debitos;
    private OnDataSelected onDataSelected;

    //construtor da classe
    public SindicoDebitosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Debito> debitos){


        this.context = context;
        this.onDataSelected = onDataSelected;
        // Stored by reference; callers must notify the adapter after changing the list.
        this.debitos = debitos;

    }

    //primeiro método a ser chamado e é onde deve ser carregado o layout a ser usado na vizualiazação de cada elemento
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //carrega o layout citado
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_sindico_debito, parent,false);

        //cria a view holder e define a view de cada item a ser mostrado
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    //método onde o layout já foi determinado e passamos para o item seus dados a serem exibidos

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // The color is set on every bind, with no check of the LoginActivity flag.
        holder.rl.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));

        Debito debito = debitos.get(position);

        // Columns in order: unidade, vencimento, valor devido, valor total, into info to info4.
        // Prefixing "" makes a null show as "null".
        holder.textViewColuna1.setText(""+debito.getUnidade());
        holder.textViewColuna2.setText(""+debito.getVencimento());
        holder.textViewColuna3.setText(""+debito.getValor_devido());
        holder.textViewColuna4.setText(""+debito.getValor_total());


    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return debitos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {


        if (onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewColuna1;
        public TextView textViewColuna2;
        public TextView textViewColuna3;
        public TextView textViewColuna4;
        public RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);

            // getAdapterPosition() is read at click time and can be NO_POSITION (-1) during
            // removal; the listener must check it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });


            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            textViewColuna1 = (TextView) itemView.findViewById(R.id.info);
            textViewColuna2 = (TextView) itemView.findViewById(R.id.info2);
            textViewColuna3 = (TextView) itemView.findViewById(R.id.info3);
            textViewColuna4 = (TextView) itemView.findViewById(R.id.info4);



        }
    }

    public interface OnDataSelected {
        void onDataSelected(final View view, final int position);
    }



}
