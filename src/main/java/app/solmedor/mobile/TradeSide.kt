/*
 * Buy or Sell direction, each with a label matching its name.
 */
package app.solmedor.mobile

enum class TradeSide(val label: String) { Buy("Buy"), Sell("Sell") }
