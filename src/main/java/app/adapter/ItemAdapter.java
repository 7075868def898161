/*
 * A base RecyclerView adapter for lists of one item type: a subclass supplies the layout, how an
 * item fills a holder and what a tap does. onCreateViewHolder inflates itemLayout into an
 * ItemHolder, which finds the title, subtitle and art views once. onBindViewHolder then calls the
 * subclass's bind and sets the row's click listener. The caller's list is kept as is, not copied,
 * so whoever changes it must notify the adapter.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.video.player.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows or cells with a title, a subtitle and art from one item layout; a tap goes to onItemClick.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    public ArrayList<T> items;
    public Context context;
    public Activity activity;
    /**
     * Read in onCreateViewHolder, so a subclass constructor may change it before any row is made.
     */
    public int itemLayout;

    public ItemAdapter(ArrayList<T> items, Context context, Activity activity, int itemLayout) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.itemLayout = itemLayout;
    }

    public abstract void bind(ItemHolder holder, T item);

    public abstract void onItemClick(View view, int position);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the list itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        bind(holder, items.get(position));
        // Set on every bind because holders are recycled. The position is asked of the holder at
        // click time, not captured here, so a row that has moved or been removed since binding
        // reports where it is now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView art;

        public ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            subtitle = view.findViewById(R.id.item_subtitle);
            art = view.findViewById(R.id.item_art);
        }

        public void show(String titleText, String subtitleText, Uri artUri, int icon) {
            title.setText(titleText);
            subtitle.setText(subtitleText);
            // Picasso loads the art into the image view, showing the icon while loading and again
            // if the load fails.
            Picasso.get().load(artUri).placeholder(icon).error(icon).into(art);
        }
    }
}
