/*
 * Fills row3 rows from three parallel lists, putting titles, texts and dates into the titel, text
 * and date views by index. The feedback list fills it with sender names as titles, as AdminTest
 * checks.
 */
package prirotia.app.e_learing_portal.adper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import prirotia.app.e_learing_portal.R;

import java.util.ArrayList;

/**
 * The message and feedback lists: title, text and date per row.
 */
public class MSAdapter3 extends RecyclerView.Adapter<MSAdapter3.ViewHolder> {
    /**
     * Read by the same index. The count comes from titles, so texts and dates must be at least as
     * long.
     */
    ArrayList<String> titles, texts, dates;

    public MSAdapter3(ArrayList<String> titles, ArrayList<String> texts, ArrayList<String> dates) {
        this.titles = titles;
        this.texts = texts;
        this.dates = dates;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row3, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The adapter keeps the caller's lists, so order and contents are whatever the caller
        // built, such as newest first for feedback.
        holder.title.setText(titles.get(position));
        holder.text.setText(texts.get(position));
        holder.date.setText(dates.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, text, date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titel);
            text = itemView.findViewById(R.id.text);
            date = itemView.findViewById(R.id.date);
        }
    }
}
