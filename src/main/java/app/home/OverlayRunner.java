/*
 * Two-argument callback that renders RecordingsScreen.StorageWarning from the stored StorageInfo,
 * z5.b_2 value and flag. It passes the W.t_2 argument and W.b_2.A(1) as the last two arguments.
 * Both kind branches make the same call.
 */
package app.home;

import app.storage.StorageInfo;

public final class OverlayRunner implements p8.e_2 {
    public final int kind;
    public final StorageInfo settings;
    public final z5.b_2 trackList;
    public final boolean flag;

    public OverlayRunner(StorageInfo storageInfo, z5.b_2 trackList, boolean z, int flags, int kind) {
        this.kind = kind;
        this.settings = storageInfo;
        this.trackList = trackList;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        W.t_2 composer = (W.t_2) obj;
        switch (kind) {
            case 0: {
                int changed = W.b_2.A(1);
                RecordingsScreen.StorageWarning(this.settings, this.trackList, this.flag, composer, changed);
                break;
            }
            default: {
                int changed = W.b_2.A(1);
                RecordingsScreen.StorageWarning(this.settings, this.trackList, this.flag, composer, changed);
                break;
            }
        }
        return c8.z_2.a;
    }
}
