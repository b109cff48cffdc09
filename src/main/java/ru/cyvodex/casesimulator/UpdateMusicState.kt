package ru.cyvodex.casesimulator

/**
 * Event asking MusicService to play or stop the music as the preferences say.
 */
class UpdateMusicState
