package unnamed;

import androidx.lifecycle.LiveData;

public class ValueLiveData<T> extends LiveData<T> {

    /**
     * Exposes a publicly; the override only passes the value to super.
     */
    @Override
    public void a(T value) {
        super.a(value);
    }


}
