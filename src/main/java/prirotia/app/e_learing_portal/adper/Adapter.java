/*
 * Binds three parallel string lists into row7 rows, one row per index, showing course, file link
 * and department text. Tapping a row hands that row's link to the system as a view request, so
 * whichever app handles the URL opens the file.
 */
package prirotia.app.e_learing_portal.adper;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import prirotia.app.e_learing_portal.R;

import java.util.ArrayList;

/**
 * Note's document and assignment list: course, file link and department with entry per row;
 * a tap opens the file.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    /**
     * The three lists are read by the same index. getItemCount uses courses, so files and deps
     * must be at least as long.
     */
    ArrayList<String> courses, files, deps;

    public Adapter(ArrayList<String> courses, ArrayList<String> files, ArrayList<String> deps) {
        this.courses = courses;
        this.files = files;
        this.deps = deps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row7, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.course.setText(courses.get(position));
        holder.file.setText(files.get(position));
        holder.dep.setText(deps.get(position));
        // Captured at each bind so the click opens the link of the row currently bound, even after
        // the holder is reused.
        final String file = files.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView course, file, dep;

        public ViewHolder(View itemView) {
            super(itemView);
            course = itemView.findViewById(R.id.course);
            file = itemView.findViewById(R.id.file);
            dep = itemView.findViewById(R.id.dep);
        }
    }
}
