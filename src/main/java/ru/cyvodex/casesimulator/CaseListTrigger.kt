package ru.cyvodex.casesimulator

/**
 * Event that shows the case list.
 */
class CaseListTrigger
