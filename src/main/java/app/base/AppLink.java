package app.base;

import se.ComponentBase;

/**
 * Declares no members; all behaviour comes from ComponentBase.
 */
public class AppLink extends ComponentBase {
}
