package app.bytes;

import app.io.j_2;
import pipeline.v_2;

public class ByteArrayData implements v_2<byte[]>
{
    private final byte[] data;
    
    @Override
    public byte[] get() {
        return this.data;
    }
    
    @Override
    public Class<byte[]> d() {
        return byte[].class;
    }
    
    @Override
    public void b() {
    }
    
    @Override
    public int c() {
        return this.data.length;
    }
    
    public ByteArrayData(final byte[] toData) {
        this.data = j_2.d(toData);
    }
}
