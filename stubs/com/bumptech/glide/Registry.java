// Stands in for Glide's com.bumptech.glide.Registry (Glide is not on the class path): only its
// NoModelLoaderAvailableException, which the store's model-loader registry throws.
package com.bumptech.glide;

public final class Registry {
    private Registry() {
    }

    public static class NoModelLoaderAvailableException extends RuntimeException {
        public NoModelLoaderAvailableException(Class<?> modelClass, Class<?> dataClass) {
            super("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
        }
    }
}
