/*
 * Combine transform that derives ad visibility from four inputs: the paid flag, the recordings
 * state and the two ad settings. invoke builds a fresh instance per emission and runs
 * invokeSuspend on it directly, which does not suspend.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;

public final class MonetizationCombiner extends SuspendLambda implements Function5<Object, Object, Object, Object, Object, Object> {
    public boolean paidUser;
    public RecordingsState recordings;
    public boolean appOpenAdsEnabled;
    public boolean bannerAdsEnabled;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        boolean paid = (Boolean) obj;
        RecordingsState recordingsState = (RecordingsState) obj2;
        boolean appOpenAds = (Boolean) obj3;
        boolean bannerAds = (Boolean) obj4;
        Continuation continuation = (Continuation) obj5;
        MonetizationCombiner combiner = new MonetizationCombiner(5, continuation);
        combiner.paidUser = paid;
        combiner.recordings = recordingsState;
        combiner.appOpenAdsEnabled = appOpenAds;
        combiner.bannerAdsEnabled = bannerAds;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean paidUser = this.paidUser;
        RecordingsState recordings = this.recordings;
        boolean appOpenAdsEnabled = this.appOpenAdsEnabled;
        boolean bannerAdsEnabled = this.bannerAdsEnabled;
        ResultKt.throwOnFailure(obj);
        // An empty recordings list hides app-open and banner ads even for unpaid users.
        boolean empty = recordings.getRecordings().isEmpty();
        // For example, an unpaid user with two recordings, app-open ads on and banner ads off gets
        // showAppOpenAds true and showBannerAds false. A paid user gets both false.
        boolean showAppOpenAds = !paidUser && !empty && appOpenAdsEnabled;
        boolean showBannerAds = !paidUser && !empty && bannerAdsEnabled;
        // Interstitial visibility depends only on the paid flag, not on the list or the settings.
        return new MonetizationState(paidUser, showAppOpenAds, showBannerAds, !paidUser);
    }

    public MonetizationCombiner(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
