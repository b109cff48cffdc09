package ru.cyvodex.casesimulator

/**
 * How the app navigates, read from settings.json's "menuType".
 */
enum class MenuType {
    /**
     * Renaming a constant changes which settings.json "menuType" value selects it.
     */
    mainMenu, sideMenu
}
