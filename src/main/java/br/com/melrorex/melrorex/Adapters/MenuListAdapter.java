/*
 * Feeds a RecyclerView whose rows each show only an icon chosen from a Menu's id.
 * onCreateViewHolder inflates view_item_menu2, and the ViewHolder finds the ImageView and hooks up
 * a click listener. onBindViewHolder reads the Menu at the given position and picks the drawable.
 * Which id-to-icon table applies depends on the static LoginActivity.M_sindico flag, which is read
 * on every bind; the true branch uses black-styled icons. Clicks travel from the holder's listener
 * through treatOnDataSelectedIfNecessary to the OnDataSelected callback given to the constructor,
 * carrying only the adapter position, so the caller looks the item up in its own list.
 */
package br.com.melrorex.melrorex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Model.Menu;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is held by reference, not copied; getItemCount and binding read it directly, so
     * after changing it the caller must call one of the adapter's notify methods.
     */
    private ArrayList<Menu> menus;
    /**
     * May be null, in which case row clicks are simply ignored by treatOnDataSelectedIfNecessary.
     */
    private OnDataSelected onDataSelected;

    public MenuListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Menu> pMenu) {
        this.context = context;
        this.onDataSelected = onDataSelected;
        this.menus = pMenu;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //carrega o layout citado
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_menu2, parent, false);
        //cria a view holder e define a view de cada item a ser mostrado
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Menu menu = menus.get(position);

        // The numeric id is compared as text; calling toString on a null id throws, so every Menu
        // in the list must carry one.
        String sId_menu = menu.getMenu_id_menu().toString();

        // Two-step lookup: the first switch turns the id into a slot number, and the second picks
        // the drawable for that slot. For example, with the flag true, id "440" becomes "2", which
        // sets icon_menu_principal_debitos_black.
        if (LoginActivity.M_sindico) {
            // trim lets an id with stray spaces still match its case.
            switch (sId_menu.trim()) {
                case "112":
                    sId_menu = "0";
                    break;
                case "134":
                    sId_menu = "1";
                    break;
                case "440":
                    sId_menu = "2";
                    break;
                case "474":
                    sId_menu = "3";
                    break;
                case "517":
                    sId_menu = "4";
                    break;
                case "522":
                    sId_menu = "5";
                    break;
                case "453":
                    sId_menu = "6";
                    break;
                case "999":
                    sId_menu = "7";
                    break;
                // An id not listed becomes "-1", which matches no case in the next switch, so
                // setImageResource is not called and the image stays as the layout or a recycled
                // holder left it.
                default:
                    sId_menu = "-1";
                    break;
            }

            switch (sId_menu) {
                case "0":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_demonstrativo_black);
                    break;
                case "1":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_unidades_black);
                    break;
                case "2":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_debitos_black);
                    break;
                case "3":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_servicos_black);
                    break;
                case "4":
                    holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencias_black);
                    break;
                case "5":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_enquetes_black);
                    break;
                case "6":
                    holder.imageView.setImageResource(R.drawable.icon_menu_principal_documentos_black);
                    break;
                case "7":
                    holder.imageView.setImageResource(R.drawable.google_maps);
                    break;

            }

        } else {
            // This table covers a larger set of ids, and the ids shared with the other branch land
            // on different slots: "453" becomes "11" here but "6" above, and "999" becomes "10"
            // here but "7" above.
            switch (sId_menu.trim()) {
                case "112":
                    sId_menu = "0";
                    break;
                case "255":
                    sId_menu = "4";
                    break;
                case "42":
                    sId_menu = "5";
                    break;
                case "154":
                    sId_menu = "3";
                    break;
                case "21":
                    sId_menu = "2";
                    break;
                case "453":
                    sId_menu = "11";
                    break;
                case "516":
                    sId_menu = "8";
                    break;
                case "474":
                    sId_menu = "6";
                    break;
                case "236":
                    sId_menu = "7";
                    break;
                case "39":
                    sId_menu = "1";
                    break;
                case "999":
                    sId_menu = "10";
                    break;
                case "522":
                    sId_menu = "9";
                    break;
                // Unlisted ids become "-1" and reach the default of the next switch, which sets
                // ic_menu_site, so every row bound in this branch gets an image.
                default:
                    sId_menu = "-1";
                    break;


            }

            switch (sId_menu) {
                case "0":
                    holder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo);
                    break;
                case "1":
                    holder.imageView.setImageResource(R.drawable.icon_menu_pagamento);
                    break;
                case "2":
                    holder.imageView.setImageResource(R.drawable.icon_menu_debitos);
                    break;
                case "3":
                    holder.imageView.setImageResource(R.drawable.icon_menu_despesas);
                    break;
                case "4":
                    holder.imageView.setImageResource(R.drawable.icon_menu_meusdados);
                    break;
                case "5":
                    holder.imageView.setImageResource(R.drawable.icon_menu_reserva);
                    break;
                case "6":
                    holder.imageView.setImageResource(R.drawable.icon_menu_servicos);
                    break;
                case "7":
                    holder.imageView.setImageResource(R.drawable.icon_menu_fale_conosco);
                    break;
                case "8":
                    holder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencias);
                    break;
                case "9":
                    holder.imageView.setImageResource(R.drawable.icon_menu_enquetes);
                    break;
                case "10":
                    holder.imageView.setImageResource(R.drawable.google_maps);
                    break;
                case "11":
                    holder.imageView.setImageResource(R.drawable.icon_menu_documentos);
                    break;
                default:
                    holder.imageView.setImageResource(R.drawable.ic_menu_site);
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so an empty list shows no rows.
        return menus.size();
    }

    /**
     * The single route from a row click to the caller; the null check lets the adapter be built
     * without a listener.
     */
    private void treatOnDataSelectedIfNecessary(View view, int position) {


        if (onDataSelected != null) {
            onDataSelected.onDataSelected(view, position);
        }


    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Registered once per holder rather than per bind, so the position is read at click
            // time through getAdapterPosition and follows a recycled holder. It can be
            // RecyclerView.NO_POSITION (-1) when the item is no longer in the adapter, and that
            // value is passed on unchecked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    treatOnDataSelectedIfNecessary(v, getAdapterPosition());
                }
            });
            // The layout must contain an ImageView with id img, otherwise imageView is null and
            // onBindViewHolder fails.
            imageView = (ImageView) itemView.findViewById(R.id.img);

        }
    }

    /**
     * Implemented by the screen that uses the adapter; position is an index into the list given to
     * the constructor.
     */
    public interface OnDataSelected {
        void onDataSelected(final View view, final int position);
    }

}
