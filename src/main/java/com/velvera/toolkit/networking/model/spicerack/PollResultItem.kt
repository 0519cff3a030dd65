/*
 * Computes per-answer percentages from a map keyed by the answer index as a string; an absent
 * index counts as 0.
 */
package com.velvera.toolkit.networking.model.spicerack

class PollResultItem(val pollResultMap: Map<String, Float>, val source: String) {
    val answersCount: Int
        get() = pollResultMap.size

    val totalVoteCount: Float
        get() {
            var totalVotes = 0f
            pollResultMap.values.forEach{totalVotes += it}
            // A zero sum returns 1, so percentages come out 0 rather than NaN; {"0":3,"1":1} sums
            // to 4, which gives index 0 a value of 75%.
            if (totalVotes == 0f) {
                return 1f
            }
            return totalVotes
        }

    fun getResultForIndex(answerIndex: Int): Float {
        return pollResultMap[answerIndex.toString()] ?: 0f
    }

    fun getResultPercentageForIndex(answerIndex: Int): Float {
        val votesForIndex = getResultForIndex(answerIndex)
        return votesForIndex / totalVoteCount * 100
    }
}
