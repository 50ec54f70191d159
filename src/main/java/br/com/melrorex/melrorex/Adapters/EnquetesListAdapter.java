/*
 * Lists Enquete polls with an upper-cased title, a voting deadline and an icon that depends on
 * whether the poll was already voted. Rows are styled by the static LoginActivity.M_sindico flag,
 * and row taps go to an optional listener. The ViewHolder finds its views once and sets the click
 * handler. onBindViewHolder builds the title, shortens it, writes both texts, applies one of two
 * themes and then picks the vote icon. Each view is set on every bind, so recycled rows do not
 * keep an earlier poll's state.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Enquete;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class EnquetesListAdapter extends RecyclerView.Adapter<EnquetesListAdapter.ViewHolder> {
    /**
     * Declaraçã das variaveis necessarias
     */
    private Context context;
    private ArrayList<Enquete> enquetes;
    private EnquetesListAdapter.OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param enquetes
     */
    public EnquetesListAdapter(Context context, EnquetesListAdapter.OnDataSelected onDataSelected, ArrayList<Enquete> enquetes){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.enquetes = enquetes;
    }

    @Override
    public EnquetesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_enquete, parent, false);

        EnquetesListAdapter.ViewHolder viewHolder = new EnquetesListAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(EnquetesListAdapter.ViewHolder holder, int position) {
        /**
         * Incluidno os dados no card
         */
        Enquete enquete = enquetes.get(position);

        String sIdentificacao  = "";
        String sDataLimite     = "";

        if(LoginActivity.M_sindico) {
        }else{
        }

        // The title is upper-cased before trimming, so the 42-character limit below counts the
        // upper-cased text; the deadline is appended as getDatalimite() returns it.
        sIdentificacao += enquete.getEnquete().toUpperCase().trim();
        sDataLimite    += enquete.getDatalimite();

        // Limita a identificação a 42 caracteres
        if(sIdentificacao.trim().length()>42){
            sIdentificacao = sIdentificacao.trim().substring(0,42)+"...";
        }else{
            sIdentificacao = sIdentificacao.trim();
        }

        holder.textViewInfo1.setText(""+sIdentificacao);
        // The deadline follows the fixed prefix "Vote até: " with no date formatting.
        holder.textViewInfo3.setText("Vote até: "+sDataLimite);

        // When M_sindico is true, only the black icon and sindico background are set and the text
        // colors stay as they were. When false, both text colors, the light icon and the morador
        // background are set.
        if(LoginActivity.M_sindico) {
            holder.imageView.setImageResource(R.drawable.icon_menu_enquetes_black);
            holder.rlEnquete.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else{
            holder.textViewInfo1.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
            holder.textViewInfo3.setTextColor(context.getResources().getColor(R.color.morador_titulo_ocorrencia_tema));
            holder.imageView.setImageResource(R.drawable.icon_menu_enquetes_branco);
            holder.rlEnquete.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        }

        // Only getVotada() equal to "1" shows the result icon; any other value shows the vote
        // icon.
        if(enquete.getVotada().equals("1")) {
            holder.imageVoto.setImageResource(R.drawable.icon_resultado);
        }else{
            holder.imageVoto.setImageResource(R.drawable.icon_vote2);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the current size of the list held by reference from the constructor.
        return enquetes.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        // The null check makes taps do nothing when no listener was given.
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irã precorrer a lista de enquetes encontradas
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Decalrçao das variaveis necessarias
         */
        public RelativeLayout rlEnquete;

        public TextView textViewInfo1;
        public TextView textViewInfo3;
        public ImageView imageView;
        public ImageView imageVoto;

        public ViewHolder(View view) {
            super(view);

            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time through getAdapterPosition; it is -1
                    // (NO_POSITION) while a layout update is pending.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });

            /**
             * Incializando a interface de usuário
             */
            textViewInfo1       = view.findViewById(R.id.info);
            // There is no info2 view in this row; the deadline view uses the id info3.
            textViewInfo3       = view.findViewById(R.id.info3);
            imageView           = view.findViewById(R.id.img);
            rlEnquete           = view.findViewById(R.id.rlEnquete);
            // imageVoto holds the voted or not-voted icon chosen in onBindViewHolder.
            imageVoto     = view.findViewById(R.id.imageVoto);

            if(LoginActivity.M_sindico) {

            }else{
            }
        }

        public void Clicktexto(View view){
            AppCompatButton appCompatButton = (AppCompatButton) view;

            String texto_botao = (String) appCompatButton.getText();

        }
    }

    /**
     * Implemented by the owning screen; position indexes the list passed to the constructor.
     */
    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
}
