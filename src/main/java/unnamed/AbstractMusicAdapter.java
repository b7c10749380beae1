/*
 * Base RecyclerView adapter for music lists that binds ItemViewHolder rows and requires each
 * subclass to report whether it has content.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractMusicAdapter extends RecyclerView.Adapter<ItemViewHolder> implements AdapterCallback {

    public class StateListener {

        public void onStateChanged(boolean empty) {
            throw null;
        }
    }

    public abstract boolean hasContent();

}
