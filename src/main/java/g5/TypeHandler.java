package g5;

import java.io.Serializable;

/**
 * A serializable handler bound to the one class its subclass passes up.
 */
public abstract class TypeHandler<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    protected final Class<T> handledType;

    protected TypeHandler(Class<T> handledType) {
        this.handledType = handledType;
    }
}
