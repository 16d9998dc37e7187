package zc;

/**
 * The value type that m5.a_2 is bound to.
 */
public class HandledValue {
}
