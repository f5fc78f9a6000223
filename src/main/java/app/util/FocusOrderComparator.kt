package app.util

import H0.I_2
import H0.f_2
import app.util.e_2
import app.util.q_2

/**
 * Comparator used to order focus nodes in a layout. Nodes for which [e_2.r] holds come first;
 * two such nodes are ordered by the first differing ancestors of their layout nodes.
 */
object FocusOrderComparator : Comparator<Any?> {
  override fun compare(o1: Any?, o2: Any?): Int {
    // Any element that is not a q_2, null included, throws ClassCastException here.
    val a = o1 as q_2
    val b = o2 as q_2
      if (e_2.r(a) && e_2.r(b)) {
          val aFocusNode: I_2? = f_2.u(a)
          val bFocusNode: I_2? = f_2.u(b)
          // The same node, or both null, compares as equal.
          if (aFocusNode != bFocusNode) {
              // Ancestor chains, ordered from the root down to the node itself.
              val aFocusParents = mutableListOf<I_2>()
              var aNode: I_2? = aFocusNode
              while (aNode != null) {
                  aFocusParents.add(0, aNode)
                  aNode = aNode.u()
              }
              val bFocusParents = mutableListOf<I_2>()
              var bNode: I_2? = bFocusNode
              while (bNode != null) {
                  bFocusParents.add(0, bNode)
                  bNode = bNode.u()
              }
              // Only the shared depth is compared; order comes from v() of the first differing
              // ancestors.
              val maxSearch = minOf(aFocusParents.size - 1, bFocusParents.size - 1)
              if (maxSearch >= 0){
                  (0..maxSearch).forEach {
                      if (aFocusParents[it] != bFocusParents[it]){
                          return aFocusParents[it].v().compareTo(bFocusParents[it].v())
                      }
                  }
              }
              // Reached when one chain is a prefix of the other, or when only one focus node is
              // null.
              throw IllegalStateException("Could not find a common ancestor between the two FocusModifiers.")
          }else return 0
      }
      // Elements for which r holds sort first; two elements without it compare as equal.
      return if (e_2.r(a)){
          -1
      } else if (e_2.r(b)) {
          1
      }else 0
  }
}
