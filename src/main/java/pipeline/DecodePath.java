/*
 * Decodes one data source by trying the decoders in list order until one yields a resource, then
 * passes that resource through the decode callback and the transcoder. Failures of individual
 * decoders are collected rather than thrown. decode throws a LoadException carrying them only when
 * no decoder succeeds.
 */
package pipeline;

import app.request.RequestOptions;
import data.DataSource;
import pools.Pool;
import transcode.ThrowablePool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes data of one class into a resource with the first decoder that handles it, and passes the
 * result through the callback and the transcoder.
 */
public class DecodePath<DataType, ResourceType, Transcode> {
    public interface DecodeCallback<ResourceType> {
        Resource<ResourceType> onResourceDecoded(Resource<ResourceType> resource);
    }

    public interface ResourceDecoder<T, Z> {
        boolean handles(T source, RequestOptions options) throws IOException;

        Resource<Z> decode(T source, int width, int height, RequestOptions options) throws IOException;
    }

    private final List<? extends ResourceDecoder<DataType, ResourceType>> decoders;
    private final ThrowablePool transcoder;
    private final String failureMessage;

    public DecodePath(Class<DataType> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass,
                      List<? extends ResourceDecoder<DataType, ResourceType>> decoders, ThrowablePool transcoder,
                      Pool<List<Throwable>> listPool) {
        this.decoders = decoders;
        this.transcoder = transcoder;
        // Names the data, resource and transcode classes for the failure message. For example,
        // InputStream, Bitmap and Drawable give "Failed
        // DecodePath{InputStream->Bitmap->Drawable}".
        this.failureMessage = "Failed DecodePath{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}";
    }

    public Resource<Transcode> decode(DataSource<DataType> dataSource, int width, int height, RequestOptions options,
                                      DecodeCallback<ResourceType> callback) throws LoadException {
        List<Throwable> exceptions = new ArrayList<>();
        Resource<ResourceType> decoded = null;
        for (ResourceDecoder<DataType, ResourceType> decoder : decoders) {
            try {
                // The source is rewound before handles and again before decode, because handles
                // may read from it and decode must start from the beginning.
                DataType data = dataSource.rewindAndGet();
                if (decoder.handles(data, options)) {
                    decoded = decoder.decode(dataSource.rewindAndGet(), width, height, options);
                }
            } catch (IOException | RuntimeException e) {
                // An IOException or RuntimeException from one decoder is recorded and the next
                // decoder is tried. A decoder that accepts the data but returns null also hands
                // over to the next one.
                exceptions.add(e);
            }
            if (decoded != null)
                break;
        }
        // When no decoder accepts the data, the exception list is empty, but the LoadException is
        // still thrown.
        if (decoded == null)
            throw new LoadException(failureMessage, exceptions);
        return transcoder.transcode(callback.onResourceDecoded(decoded), options);
    }

    @Override
    public String toString() {
        return "DecodePath{decoders=" + decoders + ", transcoder=" + transcoder + "}";
    }
}
