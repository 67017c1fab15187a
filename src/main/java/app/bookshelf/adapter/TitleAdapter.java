/*
 * An abstract adapter base that supplies a holder for section-title rows, binding their
 * tv_section_title text view; subclasses provide the rest of the adapter.
 */
package app.bookshelf.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrora.zhreader.R;

public abstract class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class TitleViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tv_section_title);
        }
    }
}
