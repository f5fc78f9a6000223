/*
 * Maps an integer kind to a lazily produced default value, with one switch branch per kind and a
 * default branch for everything else. Kinds 0, 1, 8, 9, 15, 16 and 17 wrap false, null or true
 * through W.b_2.t. Kind 2 gives the current time, and kinds 3 and 4 give option lists built from
 * the AudioSource and ThemeMode entries. Kinds 5 to 7 give API-level checks, and kinds 19 and 20
 * read a Koin holder that must already be set. The remaining kinds create or return fixed objects,
 * return null, or throw.
 */
package app.home;

import Z6.SettingOption;

import app.settings.AudioSource;
import app.settings.ThemeMode;

import e5.ApiLevels;

import p8.Function0;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DefaultValueProvider implements Function0 {
    public final int kind;

    /**
     * The index is stored as kind. Any value outside 0 to 23, including negative ones, falls to
     * the default branch and yields a new x.l0_2(0).
     */
    public DefaultValueProvider(int index) {
        this.kind = index;
    }

    @Override // p8.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return W.b_2.t(Boolean.FALSE);
            case 1:
                return W.b_2.t(Boolean.FALSE);
            case 2:
                // The value is evaluated on every call, so each invocation returns the current
                // time in milliseconds since the epoch.
                return Long.valueOf(System.currentTimeMillis());
            case 3:
                d8.d_2 entries = AudioSource.entries;
                // d8.m_2.z0(entries, 10) supplies the initial capacity. The loop then adds one
                // SettingOption per entry, in entry order, using that entry's id and label; the
                // null, false and 9 arguments are fixed for every entry.
                ArrayList options = new ArrayList<>(d8.m_2.z0(entries, 10));
                for (AudioSource audioSource : (Iterable<AudioSource>) entries) {
                    options.add(new SettingOption(null, Integer.valueOf(audioSource.id), audioSource.label, false, 9));
                }
                return options;
            case 4:
                d8.d_2 entries2 = ThemeMode.entries;
                ArrayList options2 = new ArrayList<>(d8.m_2.z0(entries2, 10));
                for (ThemeMode themeMode : (Iterable<ThemeMode>) entries2) {
                    options2.add(new SettingOption(null, Integer.valueOf(themeMode.id), themeMode.label, false, 9));
                }
                return options2;
            case 5:
                // The result is whatever ApiLevels.isAtLeast returns for 31. Kinds 6 and 7 do the
                // same with 33 and 29.
                return Boolean.valueOf(ApiLevels.isAtLeast(31));
            case 6:
                return Boolean.valueOf(ApiLevels.isAtLeast(33));
            case 7:
                return Boolean.valueOf(ApiLevels.isAtLeast(29));
            case 8:
                return W.b_2.t(Boolean.FALSE);
            case 9:
                return W.b_2.t(Boolean.FALSE);
            case 10:
                return new f0.d_2(new LinkedHashMap<>());
            case 11:
                // The field is read into a local that is never used, and the branch returns null.
                // Kinds 12 and 13 follow the same pattern.
                W.S0_2 saverLocal = f0.h_2.a;
                return null;
            case 12:
                W.S0_2 factoryLocal = h0.c_2.a;
                return null;
            case 13:
                W.S0_2 ownerLocal = h0.e_2.a;
                return null;
            case 14:
                return new W.g0_2(0);
            case 15:
                return W.b_2.t(null);
            case 16:
                return W.b_2.t(Boolean.FALSE);
            case 17:
                return W.b_2.t(Boolean.TRUE);
            case 18:
                // Kind 18 has no value path; every call throws this exception.
                throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
            case 19:
                K4.r_2 koin = u9.a_2.b;
                // u9.a_2.b is read once into a local, so the null test and the return see the same
                // reference. A null value leads to the exception below.
                if (koin != null) {
                    return koin;
                }
                throw new IllegalStateException("KoinApplication has not been started");
            case 20:
                K4.r_2 koin2 = u9.a_2.b;
                if (koin2 != null) {
                    // Returns field d of the object held in koin2.d, after a cast to D9.c_2. The
                    // cast throws if that object has a different type.
                    return ((D9.c_2) koin2.d).d;
                }
                throw new IllegalStateException("KoinApplication has not been started");
            case 21:
                g0.t_2 observer = new g0.t_2(new Z2.p_2(20));
                // e() is called on the new observer before it is returned, so every caller
                // receives it after that call has been made.
                observer.e();
                return observer;
            case 22:
                W.D_2 overscrollLocal = androidx.compose.foundation.c_2.a;
                // The local is read and then discarded; the branch always returns the shared
                // x.B_2.a.
                return x.B_2.a;
            case 23:
                return new x.e0_2();
            default:
                return new x.l0_2(0);
        }
    }
}
