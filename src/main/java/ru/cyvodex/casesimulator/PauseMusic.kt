package ru.cyvodex.casesimulator

/**
 * Event that pauses the background music.
 */
class PauseMusic
