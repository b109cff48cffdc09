package ru.cyvodex.casesimulator

/**
 * Event that shows the clicker.
 */
class ClickerTrigger
