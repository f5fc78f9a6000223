/*
 * Resumption state for RemoteConfigRepository.fetchConfig: when resumed it records the result,
 * sets the sign bit on the label, and calls fetchConfig again with itself.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimedContinuation extends ContinuationImpl {
  public final RemoteConfigRepository owner;
  public Object result;
  public int labelState;
  public long startTime;

  public TimedContinuation(RemoteConfigRepository owner, ContinuationImpl continuation) {
    super(continuation);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // sign bit marks the continuation as resumed
    this.labelState |= Integer.MIN_VALUE;
    // Execution resumes by going back through fetchConfig rather than continuing here.
    return this.owner.fetchConfig(0L, this);
  }
}
