package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Prestador;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

/**
 * Adapter for the prestador list. Each row shows the name and an icon, arrow and background chosen
 * by LoginActivity.M_sindico.
 */
public class PrestadorListAdapter extends RecyclerView.Adapter<PrestadorListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Prestador> prestadores;
    private OnDataSelected onDataSelected;

    //construtor da classe
    public PrestadorListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Prestador> prestadores) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        // Stored by reference; callers must notify the adapter after changing the list.
        this.prestadores = prestadores;

    }

    //primeiro método a ser chamado e é onde deve ser carregado o layout a ser usado na vizualiazação de cada elemento
    @Override
    public PrestadorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //carrega o layout citado
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_prestador, parent, false);

        //cria a view holder e define a view de cada item a ser mostrado
        PrestadorListAdapter.ViewHolder viewHolder = new PrestadorListAdapter.ViewHolder(view);

        return viewHolder;

    }

    //método onde o layout já foi determinado e passamos para o item seus dados a serem exibidos
    @Override
    public void onBindViewHolder(PrestadorListAdapter.ViewHolder holder, int position) {


        Prestador prestador = prestadores.get(position);

        // getNome() is shown as is, without trimming.
        holder.textViewTitlePrestador.setText(prestador.getNome());

        // Icons and background are set on every bind in both branches, since holders are reused
        // between rows. The title color is set only when M_sindico is false.
        if (LoginActivity.M_sindico) {
            holder.imageView.setImageResource(R.drawable.icon_menu_servicos_black);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna_branca);
            holder.rlPrestador.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_servicos_branco);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
            holder.rlPrestador.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewTitlePrestador.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        }

    }

    @Override
    public int getItemCount() {
        return prestadores.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {


        // A null listener is allowed; clicks are then dropped.
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //componentes da interface aonde serão apresentar os conteudos
        public TextView textViewTitlePrestador;
        public ImageView imageView;
        public ImageView imageViewSeta;
        public RelativeLayout rlPrestador;

        public ViewHolder(View itemView) {
            super(itemView);

            //tratando a função de click no objeto view (todo) e associado uma interface passando o parâmetros de view e posição
            // descrita na interface. Com este métodos temos como chamar uma função externa a classe uma função através de uma interface
            // passando a função desejada como parâmetro
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read at click time and can be NO_POSITION (-1)
                    // during removal; the listener must check it.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });


            //pegando o objeto layout
            textViewTitlePrestador = (TextView) itemView.findViewById(R.id.info);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            imageViewSeta = (ImageView) itemView.findViewById(R.id.imgSeta);
            rlPrestador = (RelativeLayout) itemView.findViewById(R.id.rlPrestador);


        }
    }

    //interface com o metodo declarado e que deve ser implementado na função onde esta classe é usada, ou seja é uma função declarada aqui e para ser usada lá
    // e retorna o click associado no objeto View (todo)
    public interface OnDataSelected {
        void onDataSelected(final View view, final int position);
    }


}
