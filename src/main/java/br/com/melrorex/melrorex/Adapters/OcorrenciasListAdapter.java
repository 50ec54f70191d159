/*
 * Feeds a RecyclerView of Ocorrencia records, one row per list entry, inflated from
 * view_item_ocorrencia. Each row shows the date and time, a shortened text and the cited unit. The
 * registering unit is shown only when LoginActivity.M_sindico is true. The same flag picks the
 * icon, background and text colors at bind time, and it separately hides the registering-unit
 * label when each ViewHolder is created. Row clicks go through treatOnDataSelectedIfNecessary to
 * the OnDataSelected passed in, with the adapter position as the only data.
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
import br.com.melrorex.melrorex.Model.Ocorrencia;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class OcorrenciasListAdapter extends RecyclerView.Adapter<OcorrenciasListAdapter.ViewHolder> {

    /**
     * Needed in onBindViewHolder to resolve the theme colors from resources.
     */
    private Context context;
    private ArrayList<Ocorrencia> ocorrencias;
    private OnDataSelected onDataSelected;

    public OcorrenciasListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Ocorrencia> ocorrencias) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        this.ocorrencias = ocorrencias;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //carrega o layout citado
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_ocorrencia, parent, false);

        //cria a view holder e define a view de cada item a ser mostrado
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Ocorrencia ocorrencia = ocorrencias.get(position);
        String sIdentificacao = "";
        String sOcorrencia;

        // Set only in this mode; otherwise the label was made invisible in the ViewHolder
        // constructor and needs no text.
        if (LoginActivity.M_sindico) {
            holder.tvOrigemCadastro.setText("Cadastrado por: (" + ocorrencia.getUnidadeCadastro().toString().trim() + ") ");
        }

        // The date part is upper-cased and trimmed, while the time is only trimmed, and the two
        // are joined with " - ".
        sIdentificacao = sIdentificacao + ocorrencia.getData().toUpperCase().trim() + " - " + ocorrencia.getHora().trim();

        holder.textViewInfo.setText("" + sIdentificacao);

        // Text longer than 36 characters after trimming is cut to its first 36 characters plus
        // "...". A 50-character text shows as 39 characters, while one of exactly 36 is shown
        // whole.
        if (ocorrencia.getOcorrencia().trim().length() > 36) {
            sOcorrencia = ocorrencia.getOcorrencia().trim().substring(0, 36) + "...";
        } else {
            sOcorrencia = ocorrencia.getOcorrencia().trim();
        }

        holder.textViewInfo1.setText("" + sOcorrencia);
        // Concatenating with "" makes a null unit appear as the text null instead of throwing.
        holder.textViewInfo2.setText("" + ocorrencia.getUnidadeCitada());

        // The true branch sets no text colors, leaving those from the layout, while the false
        // branch overrides all three info colors.
        if (LoginActivity.M_sindico) {
            holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencia_black);
            holder.rlOcorrencia.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
            holder.imgSeta.setImageResource(R.drawable.ic_lupa2);
        } else {
            holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencia_branco);
            holder.rlOcorrencia.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewInfo.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
            holder.textViewInfo1.setTextColor(context.getResources().getColor(R.color.morador_titulo_ocorrencia_tema));
            holder.textViewInfo2.setTextColor(context.getResources().getColor(R.color.morador_titulo_ocorrencia_tema));
            holder.imgSeta.setImageResource(R.drawable.ic_lupa);
        }


    }

    @Override
    public int getItemCount() {
        return ocorrencias.size();
    }

    /**
     * The null check lets the adapter work without a listener, in which case clicks do nothing.
     */
    private void treatOnDataSelectedIfNecessary(View view, int position) {


        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }


    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        //componentes da interface aonde serão apresentar os conteudos
        public TextView textViewInfo;
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public TextView tvOrigemCadastro;
        public ImageView imageView;
        public ImageView imgSeta;
        public RelativeLayout rlOcorrencia;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; it is RecyclerView.NO_POSITION (-1) if
                    // the item has left the adapter, and it is passed on unchecked.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });
            textViewInfo = (TextView) itemView.findViewById(R.id.info);
            textViewInfo1 = (TextView) itemView.findViewById(R.id.info1);
            textViewInfo2 = (TextView) itemView.findViewById(R.id.info2);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            rlOcorrencia = (RelativeLayout) itemView.findViewById(R.id.rlOcorrencia);
            tvOrigemCadastro = (TextView) itemView.findViewById(R.id.tvOrigemCadastro);
            imgSeta = (ImageView) itemView.findViewById(R.id.imgSeta);

            // Decided once when the holder is created rather than on each bind; INVISIBLE keeps
            // the label's space in the row layout.
            if (!LoginActivity.M_sindico) {
                tvOrigemCadastro.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Implemented by the screen using this adapter; position indexes the list given to the
     * constructor.
     */
    public interface OnDataSelected {
        void onDataSelected(final View view, final int position);
    }


}
