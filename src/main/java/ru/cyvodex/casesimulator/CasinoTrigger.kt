package ru.cyvodex.casesimulator

/**
 * Event that shows the bonus screen.
 */
class CasinoTrigger
