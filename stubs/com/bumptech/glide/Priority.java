// Stands in for Glide's com.bumptech.glide.Priority (Glide is not on the class path); only what the
// image-pipeline files of the store's app use.
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
