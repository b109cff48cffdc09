package ru.cyvodex.casesimulator

/**
 * Event asking MainActivity to go back to its first screen.
 */
class RestartEvent
