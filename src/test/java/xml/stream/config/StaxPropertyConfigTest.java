/*
 * Checks that setProperty keeps an ordinary reader property in the properties object but routes
 * the allocator property to the allocator field, where it is not stored as a property.
 */
package xml.stream.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;

import javax.xml.stream.util.XMLEventAllocator;

import org.junit.Test;

public class StaxPropertyConfigTest {

    @Test
    public void readerPropertiesGoToTheConfigAndTheAllocatorToTheFactory() {
        // A dynamic proxy stands in for an XMLEventAllocator; every call on it returns null, and
        // the test only checks its identity.
        XMLEventAllocator allocator = (XMLEventAllocator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {XMLEventAllocator.class}, (proxy, method, args) -> null);
        StaxPropertyConfig factory = new StaxPropertyConfig();
        factory.setProperty("javax.xml.stream.isCoalescing", Boolean.TRUE);
        assertEquals(Boolean.TRUE, factory.properties.getProperty("javax.xml.stream.isCoalescing"));
        assertNull(factory.allocator);

        factory.setProperty("javax.xml.stream.allocator", allocator);
        assertSame(allocator, factory.allocator);
        assertNull(factory.properties.getProperty("javax.xml.stream.allocator"));
    }
}
