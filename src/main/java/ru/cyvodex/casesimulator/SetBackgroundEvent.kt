package ru.cyvodex.casesimulator

/**
 * Event carrying the asset path of the background image.
 */
class SetBackgroundEvent(val image: String)
