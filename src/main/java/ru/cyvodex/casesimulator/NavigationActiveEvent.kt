/*
 * Event object that carries the navigation button that became active.
 */
package ru.cyvodex.casesimulator

import ru.cyvodex.casesimulator.navigation.NavigationButton

class NavigationActiveEvent(val navigationButton: NavigationButton)
