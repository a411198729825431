/*
 * Pairs two Long values in order, with a first and b second.
 */
package com.obbelia.softstringsphone_pro.ui

internal suspend fun pairOfLongs(a: Long, b: Long): Pair<Long, Long> = a.to(b)
