/*
 * Lists Despesa entries, each with an optional group heading, a description wrapped onto two lines
 * when long, a value and an availability icon, and passes row taps to an optional listener. The
 * heading comes from the item itself: it is the trimmed group name when getImprimi_titulo() is "1"
 * and empty otherwise. Which rows carry a heading is therefore decided by the data, not by the
 * adapter. The ViewHolder finds its views once and sets the click handler, and onBindViewHolder
 * rewrites every view on each bind.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melrorex.melrorex.Model.Despesa;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class DespesasNovoListAdapter extends RecyclerView.Adapter<DespesasNovoListAdapter.ViewHolder> {
    /**
     * Declação das variaveis necessarias
     */
    private Context context;
    private ArrayList<Despesa> despesas;
    private DespesasNovoListAdapter.OnDataSelected onDataSelected;
    private String sGrupo = "";


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param despesas
     */
    public DespesasNovoListAdapter(Context context, DespesasNovoListAdapter.OnDataSelected onDataSelected, ArrayList<Despesa> despesas){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.despesas = despesas;
    }

    @Override
    public DespesasNovoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_despesa_novo, parent, false);

        DespesasNovoListAdapter.ViewHolder viewHolder = new DespesasNovoListAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(DespesasNovoListAdapter.ViewHolder holder, int position) {
        /**
         * Inicializando a interface de usuário
         */
        Despesa despesa = despesas.get(position);

        // Starts empty on every bind, so a recycled row never keeps an earlier item's heading.
        String sTitulo_Grupo = "";
        // Only the exact string "1" prints the heading; any other value, such as "0", leaves the
        // heading text empty.
        if(despesa.getImprimi_titulo().equals("1")){
            sTitulo_Grupo = despesa.getNome_Grupo().toString().trim();
        }

        holder.tvGrupo.setText(sTitulo_Grupo);

        // Quebra o histórico em duas linhas quando passa de 35 caracteres
        String shistorico;
        // Only one line break is added. A 50-character history becomes its first 35 characters, a
        // newline, then the remaining 15; a 100-character one gives lines of 35 and 65. A history
        // of 35 characters or fewer is shown unchanged.
        if(despesa.getHistorico().length() > 35){
            shistorico = despesa.getHistorico().substring(0,35)+"\n";
            shistorico = shistorico + despesa.getHistorico().substring(35);
        }else{
            shistorico = despesa.getHistorico().toString();
        }
        holder.tvDescricao.setText(shistorico);

        // The value is shown as its toString() text, with no currency formatting.
        holder.tvValor.setText(despesa.getValor().toString());

        // getMobiscan() equal to "1" shows ic_disponivel and any other value shows
        // ic_indisponivel. The icon is set on both branches, so a recycled row never keeps an old
        // icon.
        if(despesa.getMobiscan().equals("1")) {
            holder.imageView.setImageResource(R.drawable.ic_disponivel);
        }else{
            holder.imageView.setImageResource(R.drawable.ic_indisponivel);
        }

    }

    @Override
    public int getItemCount() {
        return despesas.size();
    }

    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
    /**
     * Gerando uma viewholder que irã precorrer a lista de despesas encontradas
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Declaração das variaveis necessarias
         */
        public TextView tvGrupo;
        public TextView tvDescricao;
        public TextView tvValor;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time through getAdapterPosition; it is -1
                    // (NO_POSITION) while a layout update is pending.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });

            /**
             *  Incializando a interface de usuário
             */
            tvGrupo = view.findViewById(R.id.infoGrupo);
            // The ids infoDescricao, infoValor and img must exist in view_item_despesa_novo.
            tvDescricao  = view.findViewById(R.id.infoDescricao);
            tvValor  = view.findViewById(R.id.infoValor);
            imageView = view.findViewById(R.id.img);
        }
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        // The null check lets the adapter work without a listener.
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

}
