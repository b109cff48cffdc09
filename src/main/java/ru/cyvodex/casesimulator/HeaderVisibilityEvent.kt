package ru.cyvodex.casesimulator

/**
 * Event that shows or hides the header and the side navigation.
 */
class HeaderVisibilityEvent(val visible: Boolean)
