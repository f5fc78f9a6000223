/*
 * Toggles between the two orders of one sort axis and reports the choice through onChange. Kind 0
 * switches between NewestFirst and OldestFirst, and any other kind switches between LongestFirst
 * and ShortestFirst.
 */
package app.home;

import c8.Unit;

import p8.Function0;
import p8.Function1;

public final class SortOrderToggle implements Function0 {
    public final int kind;
    public final Function1 onChange;
    public final RecordingEvent current;

    public SortOrderToggle(Function1 onChange, RecordingEvent current, int kind) {
        this.kind = kind;
        this.onChange = onChange;
        this.current = current;
    }

    @Override // p8.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Only a current value of NewestFirst yields OldestFirst. Any other current value,
                // including OldestFirst or a length order, yields NewestFirst.
                RecordingEvent next = RecordingEvent.NewestFirst;
                RecordingEvent current = this.current;
                if (current == next) {
                    next = RecordingEvent.OldestFirst;
                }
                this.onChange.invoke(next);
                return Unit.INSTANCE;
            default:
                // In the same way, only LongestFirst yields ShortestFirst, and every other current
                // value yields LongestFirst.
                RecordingEvent nextByLength = RecordingEvent.LongestFirst;
                RecordingEvent currentByLength = this.current;
                if (currentByLength == nextByLength) {
                    nextByLength = RecordingEvent.ShortestFirst;
                }
                this.onChange.invoke(nextByLength);
                return Unit.INSTANCE;
        }
    }
}
