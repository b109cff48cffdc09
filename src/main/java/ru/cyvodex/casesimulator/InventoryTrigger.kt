package ru.cyvodex.casesimulator

/**
 * Event that shows the inventory.
 */
class InventoryTrigger
