package ru.cyvodex.casesimulator.navigation

/**
 * Buttons of the side navigation.
 */
enum class NavigationButton {
    /**
     * Declaration order fixes ordinals; append new buttons to keep existing ones.
     */
    cases, inventory, casino, settings
}
