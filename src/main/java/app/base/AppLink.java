/*
 * Empty subclass of ComponentBase that adds no fields or behavior.
 */
package app.base;

import core.base.ComponentBase;

public class AppLink extends ComponentBase {
}
