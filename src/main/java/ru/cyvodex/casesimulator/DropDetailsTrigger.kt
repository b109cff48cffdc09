package ru.cyvodex.casesimulator

/**
 * Event that shows the selected inventory item.
 */
class DropDetailsTrigger
