package transcode;

import app.request.RequestOptions;
import pipeline.Resource;

/**
 * The transcoder that hands the decoded resource back unchanged.
 */
public class ThrowablePool {
    @SuppressWarnings("unchecked")
    public <Z, R> Resource<R> transcode(Resource<Z> toTranscode, RequestOptions options) {
        return (Resource<R>) toTranscode;
    }
}
