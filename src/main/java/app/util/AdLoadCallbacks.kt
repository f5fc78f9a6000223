/*
 * Keeps callback state that is reachable only through j_2's one-letter methods: b stores the flag
 * that d returns, and a and c each overwrite one handler field.
 */
package app.util

import kotlin.jvm.internal.Lambda
import app.util.j_2
import app.util.n_2

/**
 * Holds an enabled flag, eight [n_2] targets and two handlers, set through [j_2].
 */
class AdLoadCallbacks : j_2 {

  var enabled = false
  var firstTarget: n_2? = null
  var secondTarget: n_2? = null
  var thirdTarget: n_2? = null
  var fourthTarget: n_2? = null
  var fifthTarget: n_2? = null
  var sixthTarget: n_2? = null
  var seventhTarget: n_2? = null
  var eighthTarget: n_2? = null
  var loadHandler: Lambda<*>? = null
  var failHandler: Lambda<*>? = null

  /**
   * A later call replaces the earlier handler rather than adding to it.
   */
  override fun a(handler: f1.m_2) {
    failHandler = handler
  }

  override fun b(value: Boolean) {
    enabled = value
  }

  override fun c(handler: f1.m_2) {
    loadHandler = handler
  }

  override fun d(): Boolean {
    return enabled
  }
}
