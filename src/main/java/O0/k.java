/*
 * Extends i0.n_2 with g, which returns a j_2.
 */
package O0;

public interface k extends i0.n_2 {
    j_2 g();
}
