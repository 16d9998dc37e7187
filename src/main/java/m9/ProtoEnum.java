package m9;

/**
 * An enum whose protobuf value is its number, not its ordinal.
 */
public interface ProtoEnum {
    int getNumber();
}
