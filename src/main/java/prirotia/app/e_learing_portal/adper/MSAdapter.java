/*
 * Shows labeled icons from two parallel lists: each cell's text comes from names and its picture
 * from images, inflated from row1. The adapter sets no click handling of its own, and the number
 * of cells follows names.
 */
package prirotia.app.e_learing_portal.adper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import prirotia.app.e_learing_portal.R;

import java.util.ArrayList;

/**
 * The action grid of admin and student: an icon and its label per cell.
 */
public class MSAdapter extends RecyclerView.Adapter<MSAdapter.ViewHolder> {
    ArrayList<String> names;
    /**
     * Drawable resource ids matched to names by index, so images must be at least as long as
     * names.
     */
    ArrayList<Integer> images;

    public MSAdapter(ArrayList<String> names, ArrayList<Integer> images) {
        this.names = names;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(names.get(position));
        // Each Integer is unboxed to the resource id that setImageResource takes.
        holder.imageView.setImageResource(images.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
