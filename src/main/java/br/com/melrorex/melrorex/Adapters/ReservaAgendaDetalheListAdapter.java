package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Model.Reserva;
import br.com.melrorex.melrorex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;

/**
 * Adapter for the reservations of a day. Each row shows status, unit and description, colored by
 * the autorizado code. Implementers of OnDataSelected must also provide the two calendar
 * callbacks, though this class only calls onDataSelected.
 */
public class ReservaAgendaDetalheListAdapter extends RecyclerView.Adapter<ReservaAgendaDetalheListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Reserva> reservas;
    private OnDataSelected onDataSelected;

    //construtor da classe
    public ReservaAgendaDetalheListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Reserva> reservas) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        // The list is kept by reference; changes to it need a notify call.
        this.reservas = reservas;


    }

    @Override
    // primeiro método a ser chamado e é onde deve ser carregado o layout a ser usado na vizualiazação de cada elemento
    public ReservaAgendaDetalheListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //carrega o layout citado
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_reserva_detalhe, parent, false);
        //cria a view holder e define a view de cada item a ser mostrado
        ReservaAgendaDetalheListAdapter.ViewHolder viewHolder = new ReservaAgendaDetalheListAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    // metodo onde o layout já foi determinado e passamos para o item seus dados a serem exibidos
    public void onBindViewHolder(ReservaAgendaDetalheListAdapter.ViewHolder holder, int position) {
        // Recupera o objeto reserva na posição atual
        Reserva reserva = reservas.get(position);

        // Example: apto "101" and bloco "B" give "Unid.: 101 B". getApto(), getBloco(),
        // getDescricao() and getAutorizado() must not be null, since trim() is called on each.
        String sUnidade = "Unid.: " + reserva.getApto().trim() + " " + reserva.getBloco().trim();

        String sDescricao = reserva.getDescricao().trim();

        String sAutorizado = reserva.getAutorizado().trim();

        String sStatus = "Status: ";

        // Codes are compared exactly after trimming, so case matters: "S" means authorized
        // (green), "P" pending (yellow), "N" not authorized (red). Any other code leaves the text
        // as "Status: " with nothing after it.
        switch (sAutorizado.trim()) {
            case "S":
                sStatus = sStatus + "Autorizado";
                holder.imageView.setImageResource(R.drawable.ic_reserva_autorizado);
                // The color goes on the row's root view, not on a child layout.
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.verde));
                break;
            case "P":
                sStatus = sStatus + "Pendente";
                holder.imageView.setImageResource(R.drawable.ic_reserva_pendente);
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.amarelo));
                break;
            case "N":
                sStatus = sStatus + "Não Autorizado";
                holder.imageView.setImageResource(R.drawable.ic_reserva_nao_autorizado);
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.vermelho));
                break;

        }

        // acerta o texto 1
        holder.textViewTitleReserva.setText(sStatus);
        // acerta o texto 2
        holder.textViewTitleReserva2.setText(sUnidade);
        // acerta o texto 3
        holder.textViewTitleReserva3.setText(sDescricao);
    }

    public void MeuTeste1(final View v, int position) {
        Toast.makeText(v.getContext(), "Botão 11111.", Toast.LENGTH_SHORT).show();
        Reserva reserva = reservas.get(position);
        notifyItemChanged(position);
    }

    public void MeuTeste2(final View v, int position) {
        Toast.makeText(v.getContext(), "Botão 22222.", Toast.LENGTH_SHORT).show();
        Reserva reserva = reservas.get(position);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return reservas.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position) {


        // The listener is optional; with none set, clicks do nothing.
        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }


    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        //componentes da interface aonde serão apresentar os conteudos
        public TextView textViewTitleReserva;
        public TextView textViewTitleReserva2;
        public TextView textViewTitleReserva3;
        public ImageView imageView;
        public ImageView imgSeta;

        public ViewHolder(View itemView) {
            super(itemView);

            //tratando a função de click no objeto view (todo) e associado uma interface passando o parâmetros de view e posição
            // descrita na interface. Com este métodos temos como chamar uma função externa a classe uma função através de uma interface
            // passando a função desejada como parâmetro
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be NO_POSITION (-1) while the row is being removed; the
                    // listener must check it.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });


            //pegando o objeto layout
            textViewTitleReserva = (TextView) itemView.findViewById(R.id.info);
            textViewTitleReserva2 = (TextView) itemView.findViewById(R.id.info2);
            textViewTitleReserva3 = (TextView) itemView.findViewById(R.id.info3);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            imgSeta = (ImageView) itemView.findViewById(R.id.imgSeta);


        }
    }

    /**
     * Interface usada para notificar o evento de click
     * em uma data.
     */
    public interface OnDataSelected {
        /**
         * Este método serve para receber o evento de click do view
         *
         * @param view
         * @param position
         */
        void onDataSelected(final View view, final int position);

        /**
         * Este método serve para receber o evento do date choose
         *
         * @param widget
         * @param date
         * @param selected
         */
        void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected);

        /**
         * Chamado quando o mês é mudado
         *
         * @param widget
         * @param date
         */
        void onMonthChanged(MaterialCalendarView widget, CalendarDay date);


    }
}
