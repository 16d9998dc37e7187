/*
 * Exposes a byte array as a Resource whose size is the array length and whose class is
 * byte[].class. get() returns the stored array itself rather than a copy, and recycle() does
 * nothing.
 */
package app.bytes;

import app.io.CollectionUtils;
import pipeline.Resource;

public class ByteArrayData implements Resource<byte[]>
{
    private final byte[] data;
    
    @Override
    public byte[] get() {
        return this.data;
    }
    
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
    
    @Override
    public void recycle() {
    }
    
    @Override
    public int getSize() {
        return this.data.length;
    }
    
    public ByteArrayData(final byte[] toData) {
        this.data = CollectionUtils.checkNotNull(toData);
    }
}
