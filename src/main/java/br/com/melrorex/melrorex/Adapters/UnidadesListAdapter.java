/*
 * Binds a list of MeusDados records to RecyclerView rows, each showing a fixed background color
 * and icon, the record's name, its address and a contact line. Every ViewHolder installs its own
 * click listener when it is created. That listener passes the row's current adapter position to
 * treatOnDataSelectedIfNecessary, which reaches the OnDataSelected callback only if one was given
 * to the constructor.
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

import br.com.melrorex.melrorex.Model.MeusDados;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class UnidadesListAdapter extends RecyclerView.Adapter<UnidadesListAdapter.ViewHolder> {
    private Context context;
    private OnDataSelected onDataSelected;

    /**
     * Backs both getItemCount and onBindViewHolder, so it must be non-null; the adapter keeps the
     * reference it was given rather than its own list.
     */
    private ArrayList<MeusDados> MeusDados;

    public UnidadesListAdapter(Context con, OnDataSelected onDataSelectedP, ArrayList<MeusDados> MeusDadosVindo)
    {
        context = con;
        this.onDataSelected = onDataSelectedP;
        MeusDados = MeusDadosVindo;
    }

    @Override
    public UnidadesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_unidades, parent, false);
        UnidadesListAdapter.ViewHolder viewHolder = new UnidadesListAdapter.ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UnidadesListAdapter.ViewHolder holder, int position) {
        MeusDados unidade = MeusDados.get(position);

        holder.rl.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        holder.imageView.setImageResource(R.drawable.icon_menu_interna_unidades_black);
        // Each trim() call dereferences a field, so a record with a null name, address, phone or
        // email throws while its row is bound.
        holder.textViewInfo.setText(unidade.getNome().trim());
        holder.textViewInfo1.setText("" + unidade.getMora_ende().trim());
        holder.textViewInfo2.setText("Contato: " + unidade.getMora_celu().trim() + " - " + unidade.getMora_mail().trim());
    }

    @Override
    public int getItemCount() {
        return MeusDados.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rl;
        public TextView textViewInfo, textViewInfo1, textViewInfo2;
        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at creation, because
                    // holders are reused for different rows; it can be RecyclerView.NO_POSITION
                    // while the item is being removed.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            rl = (RelativeLayout) v.findViewById(R.id.rl);
            textViewInfo = (TextView) v.findViewById(R.id.info);
            textViewInfo1 = (TextView) v.findViewById(R.id.info1);
            textViewInfo2 = (TextView) v.findViewById(R.id.info2);

            imageView = (ImageView) v.findViewById(R.id.imageView);
        }
    }

    private void treatOnDataSelectedIfNecessary(View v, int position) {
        if(onDataSelected != null) {
            onDataSelected.onDataSelected(v, position);
        }
    }

    public interface OnDataSelected {
        public void onDataSelected(View v, int position);
    }
}
