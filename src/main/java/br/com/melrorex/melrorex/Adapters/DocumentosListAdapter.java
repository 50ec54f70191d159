/*
 * Lists Documento entries with a type, a name and a date, shortens long text, styles rows by the
 * static LoginActivity.M_sindico flag, and passes row taps to an optional listener.
 * onBindViewHolder builds three strings from the item, cuts the first two to 42 characters plus
 * "...", writes them into the holder's three text views, and then applies one of two themes. The
 * ViewHolder finds its views once and wires the click to treatOnDataSelectedIfNecessary. The flag
 * is read on each bind, so rows bound after it changes use the new theme.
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
import br.com.melrorex.melrorex.Model.Documento;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class DocumentosListAdapter extends RecyclerView.Adapter<DocumentosListAdapter.ViewHolder> {
    /**
     * Declaração das variaveis necessarias
     */
    private Context context;
    private ArrayList<Documento> documentos;
    private DocumentosListAdapter.OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param documentos
     */
    public DocumentosListAdapter(Context context, DocumentosListAdapter.OnDataSelected onDataSelected, ArrayList<Documento> documentos){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.documentos = documentos;
    }

    @Override
    public DocumentosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_documentos, parent, false);

        DocumentosListAdapter.ViewHolder viewHolder = new DocumentosListAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(DocumentosListAdapter.ViewHolder holder, int position) {
        /**
         * Inicializando a interface de usuário
         */
        Documento documento = documentos.get(position);

        // Each string starts empty and the getter's text is appended to it, trimmed or upper-cased
        // as shown below.
        String sNome         = "";
        String sDescricaoTipo = "";
        String sData         = "";

        if(LoginActivity.M_sindico) {
        }else{
        }

        sNome += documento.getNome().trim();
        // The type is upper-cased before trimming and the length check, so the 42-character limit
        // counts the upper-cased text.
        sDescricaoTipo += documento.getDescricaoTipo().toUpperCase().trim();
        sData += documento.getData();

        // Limita os textos a 42 caracteres
        if(sNome.trim().length()>42){
            sNome = sNome.trim().substring(0,42)+"...";
        }else{
            sNome = sNome.trim();
        }

        if(sDescricaoTipo.trim().length()>42){
            sDescricaoTipo = sDescricaoTipo.trim().substring(0,42)+"...";
        }else{
            sDescricaoTipo = sDescricaoTipo.trim();
        }


        // The order differs from the field names: info1 shows the type, info2 the name and info3
        // the date.
        holder.textViewInfo1.setText(""+sDescricaoTipo);
        holder.textViewInfo2.setText(""+sNome);
        holder.textViewInfo3.setText(""+sData);

        // When M_sindico is true, the black icon, sindico background and ic_lupa2 are set and the
        // text colors are left as they are. When false, the light icon, morador background,
        // ic_lupa and all three text colors are set.
        if(LoginActivity.M_sindico) {
            holder.imageView.setImageResource(R.drawable.icon_menu_documentos_black);
            holder.rlDocumentos.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
            holder.imgSeta.setImageResource(R.drawable.ic_lupa2);
        }else{
            holder.imageView.setImageResource(R.drawable.icon_menu_documentos_branco);
            holder.rlDocumentos.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewInfo1.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
            holder.textViewInfo2.setTextColor(context.getResources().getColor(R.color.morador_titulo_ocorrencia_tema));
            holder.textViewInfo3.setTextColor(context.getResources().getColor(R.color.morador_titulo_ocorrencia_tema));
            holder.imgSeta.setImageResource(R.drawable.ic_lupa);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list held by reference from the constructor.
        return documentos.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        // The null check lets taps be ignored when no listener was given.
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irã precorrer a lista de documentos encontrados
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Decalração das variaveis necessarias
         */
        public RelativeLayout rlDocumentos;
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public TextView textViewInfo3;
        public ImageView imageView;
        public ImageView imgSeta;

        public ViewHolder(View view) {
            super(view);

            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows later moves; it is -1
                    // (NO_POSITION) while a layout update is pending.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());

                }
            });

            /**
             * Incializando a interface de usuário
             */
            rlDocumentos = view.findViewById(R.id.rlDocumentos);
            textViewInfo1 = view.findViewById(R.id.info);
            textViewInfo2 = view.findViewById(R.id.info2);
            textViewInfo3 = view.findViewById(R.id.info3);
            imageView = view.findViewById(R.id.img);
            // imgSeta is the right-hand icon, set to one of two magnifier drawables by the theme
            // in onBindViewHolder.
            imgSeta = view.findViewById(R.id.imgSeta);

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
