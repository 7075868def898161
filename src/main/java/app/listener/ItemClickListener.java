/*
 * Callback contract reporting a tapped view and its list position.
 */
package app.listener;

import android.view.View;

public interface ItemClickListener{
    public void onItemClick(View v,int position);
    }
