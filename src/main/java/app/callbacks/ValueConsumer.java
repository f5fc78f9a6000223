/*
 * Callback contract that takes one untyped value per call.
 */
package app.callbacks;

public interface ValueConsumer {
   void accept(Object value);
}
