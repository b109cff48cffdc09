package ru.cyvodex.casesimulator

/**
 * Event that resumes the background music.
 */
class ResumeMusic
