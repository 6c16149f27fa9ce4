/*
 * Renders student rows into row6 from four parallel lists: name, ID with an "ID " prefix,
 * department, and a photo that Picasso loads from its URL. The row count follows ids, so the other
 * three lists must be at least as long.
 */
package prirotia.app.e_learing_portal.adper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import prirotia.app.e_learing_portal.R;

import java.util.ArrayList;

/**
 * search's student list: photo, name, ID and department per row.
 */
public class MSAdapter2 extends RecyclerView.Adapter<MSAdapter2.ViewHolder> {
    /**
     * The constructor takes ids, deps, urls, names, an order that differs from the order the rows
     * show them.
     */
    ArrayList<String> ids, deps, urls, names;

    public MSAdapter2(ArrayList<String> ids, ArrayList<String> deps, ArrayList<String> urls, ArrayList<String> names) {
        this.ids = ids;
        this.deps = deps;
        this.urls = urls;
        this.names = names;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row6, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        // A stored ID of 17 shows as "ID 17".
        holder.id.setText("ID " + ids.get(position));
        holder.dep.setText(deps.get(position));
        // fit() waits for the image view's measured size and scales the picture to it. A failed
        // load shows the launcher background drawable instead.
        Picasso.with(holder.image.getContext()).load(urls.get(position)).fit()
                .error(R.drawable.ic_launcher_background).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, id, dep;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            id = itemView.findViewById(R.id.id);
            dep = itemView.findViewById(R.id.dep);
            image = itemView.findViewById(R.id.image);
        }
    }
}
