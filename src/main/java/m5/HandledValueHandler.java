package m5;

import g5.TypeHandler;

/**
 * Binds TypeHandler to zc.HandledValue by passing that class to the super constructor.
 */
public class HandledValueHandler extends TypeHandler<zc.HandledValue> {

    private static final long serialVersionUID = 1L;

    public HandledValueHandler(){
        super(zc.HandledValue.class);
    }
}
