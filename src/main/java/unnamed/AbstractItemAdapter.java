/*
 * RecyclerView adapter base; bindItem throws NullPointerException unless overridden.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractItemAdapter extends RecyclerView.Adapter {
    public void bindItem(FrameInfo frameInfo) {
        throw null;
    }
}
