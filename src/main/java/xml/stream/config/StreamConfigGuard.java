/*
 * A final ComponentBase subtype with no members of its own.
 */
package xml.stream.config;

import core.base.ComponentBase;

public final class StreamConfigGuard extends ComponentBase {
}
