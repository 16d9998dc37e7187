/*
 * Contract for preparing, releasing and transforming a Resource to a size.
 */
package app.core;

import app.resource.Resource;

public interface Transformer {
    public void prepare(Resource resource);

    public void release(Resource resource);

    public Resource transform(Resource.Size outSize);
}
