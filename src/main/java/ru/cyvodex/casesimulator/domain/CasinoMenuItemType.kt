/*
 * Kinds of entry on the bonus screen, used as CasinoMenuItem's type.
 */
package ru.cyvodex.casesimulator.domain

enum class CasinoMenuItemType {
    rewardedVideo, clicker, dailyReward, rateApp
}
