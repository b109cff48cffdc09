/*
 * Carries a header title and whether the plus button shows, visible by default.
 */
package ru.cyvodex.casesimulator

class HeaderTitleEvent(val title: String, val plusButtonVisibility: Boolean = true)
