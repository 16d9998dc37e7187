package zc;

/**
 * The value type that m5.HandledValueHandler is bound to.
 */
public class HandledValue {
}
