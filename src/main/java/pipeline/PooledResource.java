/*
 * Wraps another resource so that a recycle requested while the wrapper is locked is held back
 * until unlock. Wrappers come from a shared static pool: obtain takes one, locks it and sets the
 * wrapped resource. recycle marks it recycled and, only when unlocked, recycles the inner resource
 * and returns the wrapper to the pool. For example, obtain, then recycle, then unlock recycles
 * both at the unlock.
 */
package pipeline;

import app.pool.Pools;
import app.pool.StateVerifier;
import pools.Pool;
import app.io.CollectionUtils;

final class PooledResource<Z> implements Pools.Poolable, Resource<Z> {
    /**
     * A shared pool created with size 20 and a factory that makes empty wrappers.
     */
    private static final Pool<PooledResource<?>> pool = Pools.create(20, new Pools.Factory<PooledResource<?>>() {
        @Override
        public PooledResource<?> createItem() {
            return new PooledResource<>();
        }
    });
    private boolean locked;
    private boolean recycled;
    private Resource<Z> resource;
    private final StateVerifier stateVerifier = StateVerifier.newInstance();

    private void initialize(Resource<Z> resource) {
        this.recycled = false;
        this.locked = true;
        this.resource = resource;
    }

    static <Z> PooledResource<Z> obtain(Resource<Z> resource) {
        // Every wrapper leaves obtain locked and not recycled, whatever state it was last in.
        PooledResource<Z> pooled = (PooledResource<Z>) CollectionUtils.checkNotNull(pool.acquire());
        pooled.initialize(resource);
        return pooled;
    }

    private void reset() {
        // The wrapped resource is cleared before the wrapper goes back to the pool.
        this.resource = null;
        pool.release(this);
    }

    @Override
    public Class<Z> getResourceClass() {
        return this.resource.getResourceClass();
    }

    @Override
    public Z get() {
        return this.resource.get();
    }

    @Override
    public StateVerifier getPoolState() {
        return this.stateVerifier;
    }

    @Override
    public int getSize() {
        return this.resource.getSize();
    }

    @Override
    public synchronized void recycle() {
        this.stateVerifier.throwIfRecycled();
        this.recycled = true;
        // While locked, this only records the request; unlock carries it out.
        if (!this.locked) {
            this.resource.recycle();
            reset();
        }
    }

    synchronized void unlock() {
        this.stateVerifier.throwIfRecycled();
        // Calling unlock twice without a new obtain throws.
        if (!this.locked)
            throw new IllegalStateException("Already unlocked");
        this.locked = false;
        // A recycle requested while locked is carried out once unlocked.
        if (this.recycled)
            recycle();
    }
}
