package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for RemoteConfigRepository.refreshRemoteConfig, holding the resumed result and
 * the label.
 */
public final class FetchContinuation extends ContinuationImpl {
  public final RemoteConfigRepository owner;
  public Object result;
  public int labelState;

  public FetchContinuation(RemoteConfigRepository owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // sign bit marks the continuation as resumed
    this.labelState |= Integer.MIN_VALUE;
    // Re-enters refreshRemoteConfig with this object so it continues from the stored label.
    return this.owner.refreshRemoteConfig(this);
  }
}
