package unnamed;

import androidx.lifecycle.LiveData;

public class ValueLiveData<T> extends LiveData<T> {

    /**
     * Exposes setValue publicly; the override only passes the value to super.
     */
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }


}
