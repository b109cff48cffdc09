/*
 * Event object that carries a placement string for a fullscreen request.
 */
package ru.cyvodex.casesimulator

class ShowFullscreenEvent(val placement: String) {
}
