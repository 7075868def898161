/*
 * Gives each item the same gap on all four sides, read once from a dimension resource.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space from a dimension resource around every item.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public SpacingDecoration(Context context, int dimenRes) {
        // getDimensionPixelSize turns the dimension into whole pixels for this screen's density.
        this.offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the offset on each side, so two neighbouring items are twice the offset
        // apart, while the list edges get it once.
        outRect.set(offset, offset, offset, offset);
    }
}
