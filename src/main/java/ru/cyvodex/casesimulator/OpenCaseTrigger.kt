package ru.cyvodex.casesimulator

/**
 * Event that opens the selected case; from the clicker it opens free.
 */
class OpenCaseTrigger(val fromClicker: Boolean = false)
