package app.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The history list's swipe helper: a swipe either way takes the row out of the history.
 */
public class HistorySwipeHelper extends ItemTouchHelper {

    public HistorySwipeHelper(final HistoryAdapter adapter) {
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
