package c.m.a;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;

/**
 * Stand-in for the minified swipe helper of the history list: an androidx ItemTouchHelper whose
 * swipe takes the row out of the history.
 */
public class c_2 extends ItemTouchHelper {

    public c_2(final HistoryAdapter adapter) {
        super(new SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                adapter.remove(holder.getAdapterPosition());
            }
        });
    }
}
