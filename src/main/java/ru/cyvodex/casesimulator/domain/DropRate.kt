package ru.cyvodex.casesimulator.domain

/**
 * Item rarities, from the most to the least frequent; rate is the share out of 10000 rolls.
 */
enum class DropRate(val rate: Int) {
    /**
     * 7992 + 1598 + 320 + 64 + 26 = 10000; the names are also the JSON group keys Case.fromJson
     * reads.
     */
    common(7992),
    uncommon(1598),
    rare(320),
    legendary(64),
    exceedingly(26)
}
