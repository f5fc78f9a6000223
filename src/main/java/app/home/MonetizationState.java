/*
 * Immutable value holding four ad flags, compared by value. The monetization StateFlow in
 * HomeViewModel therefore skips an emission equal to the current state. equals checks each flag in
 * field order, hashCode folds them with multiplier 31 in the same order, and toString lists them
 * by name.
 */
package app.home;

public final class MonetizationState {
    public final boolean isPaidUser;
    public final boolean showAppOpenAds;
    public final boolean showBannerAds;
    public final boolean showInterstitialAds;

    public MonetizationState(boolean isPaidUser, boolean showAppOpenAds, boolean showBannerAds, boolean showInterstitialAds) {
        this.isPaidUser = isPaidUser;
        this.showAppOpenAds = showAppOpenAds;
        this.showBannerAds = showBannerAds;
        this.showInterstitialAds = showInterstitialAds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonetizationState)) {
            return false;
        }
        MonetizationState monetizationState = (MonetizationState) obj;
        if (this.isPaidUser != monetizationState.isPaidUser) {
            return false;
        }
        if (this.showAppOpenAds != monetizationState.showAppOpenAds) {
            return false;
        }
        if (this.showBannerAds != monetizationState.showBannerAds) {
            return false;
        }
        if (this.showInterstitialAds != monetizationState.showInterstitialAds) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. For example, all four flags
        // false fold to ((1237*31+1237)*31+1237)*31+1237 = 38079808.
        int hash = ((Boolean.hashCode(this.isPaidUser) * 31 + Boolean.hashCode(this.showAppOpenAds)) * 31
                + Boolean.hashCode(this.showBannerAds)) * 31;
        return Boolean.hashCode(this.showInterstitialAds) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("MonetizationState(isPaidUser=");
        stringBuilder.append(this.isPaidUser);
        stringBuilder.append(", showAppOpenAds=");
        stringBuilder.append(this.showAppOpenAds);
        stringBuilder.append(", showBannerAds=");
        stringBuilder.append(this.showBannerAds);
        stringBuilder.append(", showInterstitialAds=");
        stringBuilder.append(this.showInterstitialAds);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
