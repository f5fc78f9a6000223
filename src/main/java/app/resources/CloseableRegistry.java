/*
 * Holds a monitor object, an insertion-ordered map and set, and a volatile closed flag; its static
 * helper closes one resource.
 */
package app.resources;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import util.Closeables;

public final class CloseableRegistry {
  public final CS_ScrollView monitor = new CS_ScrollView();
  public final LinkedHashMap entries = new LinkedHashMap();
  public final LinkedHashSet handles = new LinkedHashSet();

  public volatile boolean closed;

  // closes the resource, rethrowing any failure unchecked
  public static void closeQuietly(AutoCloseable autoCloseable) {
    // Null is a no-op.
    if (autoCloseable == null) return;
      try {
          Closeables.close(autoCloseable);
      } catch (Exception e) {
          // Unchecked exceptions are wrapped too, so callers always see a RuntimeException whose
          // cause is the original.
          throw new RuntimeException(e);
      }
  }


}
