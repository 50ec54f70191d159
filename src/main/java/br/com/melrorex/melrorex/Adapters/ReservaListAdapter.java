/*
 * RecyclerView adapter that shows one row per Reserva with its description. onCreateViewHolder
 * inflates view_item_reserva, and its ViewHolder casts the two views and sets the click listener
 * once. onBindViewHolder fills the title and picks colors from the static LoginActivity.M_sindico.
 * Clicks pass through treatOnDataSelectedIfNecessary to the optional listener with the adapter
 * position. The listener type also carries the calendar callbacks, so one implementer can handle
 * both the list and a MaterialCalendarView.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Reserva;
import br.com.melrorex.melrorex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;

/**
 * Lists the places that can be booked, one descrição per row. Colors follow
 * LoginActivity.M_sindico. Implementers of OnDataSelected must also provide the two calendar
 * callbacks, though this class only calls onDataSelected.
 */
public class ReservaListAdapter extends RecyclerView.Adapter<ReservaListAdapter.ViewHolder> {

    /**
     * Used only to resolve the theme colors in onBindViewHolder; the inflater takes its context
     * from the parent view.
     */
    private Context context;
    private ArrayList<Reserva> reservas;
    private OnDataSelected onDataSelected;

    //construtor da classe
    public ReservaListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Reserva> reservas) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        // The list is kept by reference; changes to it need a notify call.
        this.reservas = reservas;

    }

    //primeiro método a ser chamado e é onde deve ser carregado o layout a ser usado na vizualiazação de cada elemento
    @Override
    public ReservaListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //carrega o layout citado
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_reserva, parent, false);
        //cria a view holder e define a view de cada item a ser mostrado
        ReservaListAdapter.ViewHolder viewHolder = new ReservaListAdapter.ViewHolder(view);
        // Created only here and reused for other positions, so each row's data is applied in
        // onBindViewHolder.
        return viewHolder;

    }

    //método onde o layout já foi determinado e passamos para o item seus dados a serem exibidos
    @Override
    public void onBindViewHolder(ReservaListAdapter.ViewHolder holder, int position) {

        // Valid from 0 to getItemCount() - 1 as long as the list is changed only with notify
        // calls.
        Reserva reserva = reservas.get(position);

        // The description is shown as Reserva returns it, with no formatting.
        holder.textViewTitleReserva.setText(reserva.getDescricao());

        // Background is set on every bind in both branches, since holders are reused between
        // rows. The title color is set only when M_sindico is false.
        if (LoginActivity.M_sindico) {
            holder.rlReserva.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        } else {
            holder.rlReserva.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewTitleReserva.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        }
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so it follows changes once the adapter is notified.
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
        public RelativeLayout rlReserva;

        public ViewHolder(View itemView) {
            super(itemView);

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
            // The casts need info to be a TextView and rlReserva a RelativeLayout in
            // view_item_reserva; another view type throws ClassCastException when the holder is
            // created.
            rlReserva = (RelativeLayout) itemView.findViewById(R.id.rlReserva);
        }
    }

    /**
     * Interface usada para notificar o evento de click
     * em um local.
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
