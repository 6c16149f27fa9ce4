/*
 * Lists answer choices in row4, each row a single TextView holding a letter prefix joined to the
 * choice text.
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
 * Exam's answers: the letter ("A ") and the choice per row.
 */
public class MSAdapter4 extends RecyclerView.Adapter<MSAdapter4.ViewHolder> {
    /**
     * Parallel lists. The count follows choices, so letters must be at least as long.
     */
    ArrayList<String> choices, letters;

    public MSAdapter4(ArrayList<String> choices, ArrayList<String> letters) {
        this.choices = choices;
        this.letters = letters;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row4, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Plain concatenation with no separator, so the letter carries its own spacing: "A " and
        // "Paris" give "A Paris".
        holder.textView.setText(letters.get(position) + choices.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty choices list shows no rows, whatever letters holds.
        return choices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
