/*
 * Abstract base for components, adding nothing to AbstractBase.
 */
package core.base;

import core.AbstractBase;

abstract public class ComponentBase extends AbstractBase
{

}
