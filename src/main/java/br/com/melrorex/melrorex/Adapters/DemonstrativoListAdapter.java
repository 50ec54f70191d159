/*
 * Lists Demonstrativo entries by month, in a row style chosen by the static
 * LoginActivity.M_sindico flag, and passes row taps to an optional listener. The ViewHolder finds
 * its views once and wires the click, and onBindViewHolder reads the item at the position and sets
 * icons and background for one of the two styles. The flag is read on every bind, so rows bound
 * after it changes take the new style.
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

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Demonstrativo;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class DemonstrativoListAdapter extends RecyclerView.Adapter<DemonstrativoListAdapter.ViewHolder> {
    /**
     * Declaração das variaveis necessarias
     */
    private Context context;
    private ArrayList<Demonstrativo> demonstrativos;
    /**
     * Optional; when null, row taps do nothing.
     */
    private DemonstrativoListAdapter.OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param demonstrativos
     */
    public DemonstrativoListAdapter(Context context, DemonstrativoListAdapter.OnDataSelected onDataSelected, ArrayList<Demonstrativo> demonstrativos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.demonstrativos = demonstrativos;
    }

    @Override
    public DemonstrativoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_demonstrativo, parent, false);

        DemonstrativoListAdapter.ViewHolder viewHolder = new DemonstrativoListAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(DemonstrativoListAdapter.ViewHolder holder, int position) {
        Demonstrativo demonstrativo = demonstrativos.get(position);
        // The month text is shown exactly as getMes() returns it.
        holder.textViewTitleDemonstrativo.setText(demonstrativo.getMes());

        // When M_sindico is true, the black icon, white arrow and sindico background are used and
        // the title color is not touched, so it keeps the color the layout or an earlier bind gave
        // it. When false, the light icon, plain arrow, morador background and morador title color
        // are all set.
        if(LoginActivity.M_sindico) {
            holder.imageView.setImageResource(R.drawable.icon_menu_interna_demonstrativo_black);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna_branca);
            holder.rlDemonstraivo.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else {
            holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo_branco);
            holder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
            holder.rlDemonstraivo.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));

            holder.textViewTitleDemonstrativo.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list held by reference from the constructor.
        return demonstrativos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        // The null check keeps taps harmless when no listener was given.
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irã precorrer a lista de demonstrativos encontrados
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Decalração das variaveis necessarias
         */
        public RelativeLayout rlDemonstraivo;
        public TextView textViewTitleDemonstrativo;
        public ImageView imageView;
        public ImageView imageViewSeta;

        public ViewHolder(View view) {
            super(view);

            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects moves since the
                    // bind; it is RecyclerView.NO_POSITION (-1) while a layout update is pending.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });

            /**
             * Incializando a interface de usuário
             */
            textViewTitleDemonstrativo = view.findViewById(R.id.info);
            imageView = view.findViewById(R.id.img);
            imageViewSeta = view.findViewById(R.id.imgSeta);
            // The background container is looked up by the id rlDemomstrativo, which must exist in
            // view_item_demonstrativo for the bind's background calls to have a view to act on.
            rlDemonstraivo = view.findViewById(R.id.rlDemomstrativo);
        }
    }

    /**
     * Implemented by the owning screen; position indexes the list passed to the constructor.
     */
    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
}
