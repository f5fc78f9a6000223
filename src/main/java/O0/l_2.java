/*
 * a appends an AppendedSemanticsElement, built from the properties function and the flag, to the
 * given modifier through d. The class also holds a shared counter that starts at 0.
 */
package O0;

import androidx.compose.ui.semantics.AppendedSemanticsElement;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

public abstract class l_2 {
    public static final AtomicInteger a = new AtomicInteger(0);

    public static final i0.p_2 a(i0.p_2 modifier, boolean flag, Function1 properties) {
        return modifier.d(new AppendedSemanticsElement(properties, flag));
    }
}
