package g5;

import java.io.Serializable;

/**
 * A serializable handler bound to the one class its subclass passes up.
 */
public abstract class l_2<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected final Class<T> handledType;

    protected l_2(Class<T> handledType) {
        this.handledType = handledType;
    }
}
