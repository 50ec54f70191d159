/*
 * RecyclerView adapter for a grid of Mobiscan items, each showing a picture and a description.
 * onCreateViewHolder inflates the cell, and its ViewHolder finds the views and sets the click
 * listener once. On each bind, onBindViewHolder decodes the Base64 text into a Bitmap, sets the
 * text and picks colors from the static LoginActivity.M_sindico. Clicks go through
 * treatOnDataSelectedIfNecessary to the optional OnDataSelected with the cell's adapter position.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Mobiscan;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

/**
 * Grid of scanned documents. Each cell shows the thumbnail decoded from the Base64 text in thumb2
 * and the descrição. Colors follow LoginActivity.M_sindico.
 */
public class MobiscanListAdapter extends RecyclerView.Adapter<MobiscanListAdapter.ViewHolder> {
    /**
     * Declaração das variaveis necessarias
     */
    private Context context;
    /**
     * The constructor keeps this reference and makes no copy. Whoever changes the list must
     * notify the adapter.
     */
    private ArrayList<Mobiscan> mobiscan;
    /**
     * May be null, and then clicks are ignored.
     */
    private OnDataSelected onDataSelected;


    /**
     * Construtor da classe
     * @param context
     * @param onDataSelected
     * @param mobiscan
     */
    public MobiscanListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Mobiscan> mobiscan){
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.mobiscan = mobiscan;
    }

    @Override
    public MobiscanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * Inicializando a interface de usuário
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_mobiscan, parent, false);

        // Created only here and reused for other positions, so the image and text are always set
        // in onBindViewHolder.
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    /**
     * The image is set on every bind, so a recycled cell never keeps the previous thumbnail. Text
     * that is not Base64, or bytes that are no image, leave the cell without an image.
     */
    @Override
    public void onBindViewHolder(MobiscanListAdapter.ViewHolder holder, int position) {
        // The position lies from 0 to getItemCount() - 1 while every list change is followed by a
        // notify call.
        Mobiscan item = mobiscan.get(position);

        holder.textViewDescricao.setText(item.getDescricao());

        Bitmap bitmap = null;
        try {
            // DEFAULT mode accepts line breaks in the Base64 text; invalid characters make decode
            // throw IllegalArgumentException, which is caught below.
            byte[] imageBytes = Base64.decode(item.getThumb2(), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, as that is what Base64.decode throws for
            // malformed input; decodeByteArray signals bad bytes by returning null instead.
            bitmap = null;
        }
        holder.imageView.setImageBitmap(bitmap);

        if(LoginActivity.M_sindico) {
            holder.rlMobiscan.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        }else {
            holder.rlMobiscan.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
            holder.textViewDescricao.setTextColor(context.getResources().getColor(R.color.morador_titulo_tema));
        }
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so it follows changes once the adapter is
        // notified.
        return mobiscan.size();
    }

    private void treatOnDataSelectedIfNecessary(View view, int position){
        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }
    }

    /**
     * Gerando uma viewholder que irá percorrer a lista de imagens encontradas
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlMobiscan;
        public ImageView imageView;
        public TextView textViewDescricao;

        public ViewHolder(View view) {
            super(view);

            /**
             * Setando o evento de click do usuário
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time; NO_POSITION (-1) is passed on unchanged.
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });

            // Found once per holder; view_item_mobiscan must contain rlMobiscan, img and info.
            rlMobiscan = view.findViewById(R.id.rlMobiscan);
            imageView = view.findViewById(R.id.img);
            textViewDescricao = view.findViewById(R.id.info);
        }
    }

    /**
     * Callback for clicks. The position is the adapter position of the clicked cell.
     */
    public interface OnDataSelected {
        void onDataSelected(View view, int position);
    }
}
