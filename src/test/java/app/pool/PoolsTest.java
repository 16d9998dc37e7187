/*
 * Checks the pool factories in Pools. A list pool must clear a released list before handing the
 * same instance back. A Poolable's StateVerifier must read as recycled only while the item sits in
 * the pool.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pools.Pool;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    @Test
    public void listPoolHandsBackTheReleasedListEmptied() {
        // With a size of 1, one released list can wait in the pool, so the next acquire returns
        // that exact instance.
        Pool<List<String>> pool = Pools.createListPool(1);
        List<String> list = pool.acquire();
        list.add("x");
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertEquals(0, again.size());
    }

    @Test
    public void poolableItemsAreMarkedRecycledWhileInThePool() {
        final StateVerifier state = StateVerifier.newInstance();
        Pools.Poolable item = new Pools.Poolable() {
            @Override
            public StateVerifier getPoolState() {
                return state;
            }
        };
        final Pools.Poolable only = item;
        // The factory returns the one shared item every time, so after release and acquire the
        // verifier must read as not recycled whichever path the pool takes.
        Pool<Pools.Poolable> pool = Pools.create(2, new Pools.Factory<Pools.Poolable>() {
            @Override
            public Pools.Poolable createItem() {
                return only;
            }
        });
        pool.release(pool.acquire());
        try {
            state.throwIfRecycled();
            throw new AssertionError("a released item must read as recycled");
        } catch (IllegalStateException expected) {
        }
        pool.acquire();
        state.throwIfRecycled();
    }
}
