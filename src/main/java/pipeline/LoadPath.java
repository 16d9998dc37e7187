/*
 * Decodes data into a final resource by trying a fixed list of decode paths in order. load borrows
 * a list from a pool to collect each path's LoadException, passes it to decodeWithPaths, and
 * returns the list in every case. If no path produces a resource, one LoadException carrying all
 * the collected causes is thrown.
 */
package pipeline;

import data.DataSource;
import pools.Pool;
import app.request.RequestOptions;
import app.io.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadPath<Data, ResourceType, Transcode> {
    private final Class<Data> dataClass;
    private final List<? extends DecodePath<Data, ResourceType, Transcode>> decodePaths;
    private final Pool<List<Throwable>> listPool;
    private final String failureMessage;

    public LoadPath(Class<Data> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass, List<DecodePath<Data, ResourceType, Transcode>> decodePaths, Pool<List<Throwable>> listPool) {
        this.dataClass = dataClass;
        this.listPool = listPool;
        // The decode paths are copied through CollectionUtils.copyOf.
        this.decodePaths = CollectionUtils.copyOf(decodePaths);
        // Built once here so a failure does not rebuild it, for example "Failed
        // LoadPath{InputStream->Bitmap->Drawable}" for those simple class names.
        this.failureMessage = ("Failed LoadPath{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}");
    }

    // Tries each decode path in turn; the first one that yields a resource wins.
    private Resource<Transcode> decodeWithPaths(DataSource<Data> dataSource, RequestOptions options, int width, int height, DecodePath.DecodeCallback<ResourceType> decodeCallback, List<Throwable> exceptions) throws LoadException {
        Resource<Transcode> resource = null;
        int i = this.decodePaths.size();
        for (int j=0;j<i;j++) {
            DecodePath<Data, ResourceType, Transcode> decodePath = this.decodePaths.get(j);
            try {
                resource = decodePath.decode(dataSource,width,height,options,decodeCallback);
            }catch (LoadException ex){
                exceptions.add(ex);
            }
            // A path that returns null without throwing adds nothing to the list and the next path
            // is tried.
            if (resource != null)
                break;
        }
        if (resource == null)
            throw new LoadException(this.failureMessage, new ArrayList<Throwable>(exceptions));
        return resource;
    }

    public Resource<Transcode> load(DataSource<Data> dataSource, RequestOptions options, int width, int height, DecodePath.DecodeCallback<ResourceType> decodeCallback) throws LoadException {
        List<Throwable> list = CollectionUtils.checkNotNull(this.listPool.acquire());
        try {
            Resource<Transcode> resource = decodeWithPaths(dataSource, options, width, height, decodeCallback, list);
            return resource;
        } finally {
            // Runs after both a success and a throw, so the borrowed list always goes back to the
            // pool.
            this.listPool.release(list);
        }
    }

    @Override
    public String toString() {
        return "LoadPath{decodePaths=" + Arrays.toString(this.decodePaths.toArray()) + "}";
    }
}
