/*
 * Callback that reads list.get at the index passed in and returns null. Its only effect is that an
 * out-of-range index makes the list throw.
 */
package app.home;

import java.util.List;

public final class ListIndexValidator implements p8.c_2 {
    public final int kind;
    public final List list;

    public ListIndexValidator(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                int intValue = ((Number) obj).intValue();
                this.list.get(intValue);
                break;
            }
            default: {
                int index = ((Number) obj).intValue();
                this.list.get(index);
                break;
            }
        }
        return null;
    }
}
