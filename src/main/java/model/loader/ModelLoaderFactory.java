package model.loader;

/**
 * Builds a model loader, possibly out of others taken from the registry.
 */
public interface ModelLoaderFactory<Model, Data> {
    ModelLoader<Model, Data> build(ModelLoaderRegistry registry);
}
