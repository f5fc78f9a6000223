package app.callbacks2;

/**
 * Single-method callback that takes one value of any type.
 */
public interface ValueConsumer {
   void accept(Object value);
}
