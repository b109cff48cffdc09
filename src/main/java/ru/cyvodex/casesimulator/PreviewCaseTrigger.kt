package ru.cyvodex.casesimulator

/**
 * Event that shows the selected case's items.
 */
class PreviewCaseTrigger
