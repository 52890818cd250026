/*
 * Turns numbers into short US-locale display strings for prices, amounts, percentages and ages,
 * maps venue names to labels, and adds tabular-figure styling to Compose text. The functions keep
 * no state beyond shared formatter instances. compact and formatCurrency share the same thousand,
 * million and billion thresholds, and formatChange and formatAgeRange build on formatCompact and
 * formatAgeHours.
 */
package app.solmedor.mobile

import androidx.compose.ui.text.TextStyle

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Number/time formatting helpers.
 */

private val numFmt1: NumberFormat = NumberFormat.getNumberInstance(Locale.US).apply {
    maximumFractionDigits = 1
    minimumFractionDigits = 0
}

fun tabularNums(): String = "tnum"

/**
 * merge keeps the receiver's other settings and only sets the tnum feature, so digits take equal
 * widths.
 */
fun TextStyle.withTabularNums(): TextStyle = merge(TextStyle(fontFeatureSettings = tabularNums()))

/**
 * Thresholds are checked on the absolute value from largest down, so negatives get the same
 * suffix: -2500 gives -2.5K.
 */
private fun compact(value: Double): String = when {
    abs(value) >= 1_000_000_000 -> "${numFmt1.format(value / 1_000_000_000)}B"
    abs(value) >= 1_000_000 -> "${numFmt1.format(value / 1_000_000)}M"
    abs(value) >= 1_000 -> "${numFmt1.format(value / 1_000)}K"
    else -> NumberFormat.getNumberInstance(Locale.US).apply {
        maximumFractionDigits = 2
    }.format(value)
}

fun formatCompact(value: Double): String = compact(value)

fun formatCurrency(value: Double): String {
    // Zero and negative values both print $0, so the branches below only see positive input.
    if (value <= 0) return "$0"
    return when {
        abs(value) >= 1_000_000_000 -> "$${numFmt1.format(value / 1_000_000_000)}B"
        abs(value) >= 1_000_000 -> "$${numFmt1.format(value / 1_000_000)}M"
        abs(value) >= 1_000 -> "$${numFmt1.format(value / 1_000)}K"
        else -> NumberFormat.getNumberInstance(Locale.US).apply {
            maximumFractionDigits = 2
        }.format(value).let { "$$it" }
    }
}

fun formatUsdFull(value: Double): String = NumberFormat
    .getNumberInstance(Locale.US)
    .apply { maximumFractionDigits = 0 }
    .format(value)
    .let { "$$it" }

private val priceFmt = DecimalFormat("0.######", DecimalFormatSymbols(Locale.US))
private val priceSmallFmt = DecimalFormat("0.0########", DecimalFormatSymbols(Locale.US))

/**
 * Values of 1 or more keep up to six decimals. Values from 0.0001 up to 1 keep up to nine, so
 * 0.00012345 prints as $0.00012345. Smaller values keep up to twelve.
 */
fun formatPrice(value: Double): String {
    if (value == 0.0) return "$0"
    val abs0 = abs(value)
    if (abs0 >= 1) return "$" + priceFmt.format(value)
    if (abs0 >= 0.0001) return "$" + priceSmallFmt.format(value)
    return "$" + DecimalFormat("0.############", DecimalFormatSymbols(Locale.US)).format(value)
}

fun formatChange(change: Double): String {
    // The sign is applied separately from the magnitude, using a Unicode minus. So -3.25 gives
    // −3.25%, and 1500 gives +1.5K%.
    val prefix = if (change > 0) "+" else if (change < 0) "−" else ""
    return "$prefix${formatCompact(abs(change))}%"
}

/**
 * Each band truncates: 0.5 gives 30m, 47.9 gives 47h, 72 gives 3d, and 8,760 hours count as one
 * year.
 */
fun formatAgeHours(hours: Double): String = when {
    hours < 1 -> "${(hours * 60).toInt()}m"
    hours < 48 -> "${hours.toInt()}h"
    hours < 8_760 -> "${(hours / 24).toInt()}d"
    else -> "${(hours / 8_760).toInt()}y"
}

fun formatAgeRange(min: Double, max: Double): String =
    formatAgeHours(min) + " – " + formatAgeHours(max)

/**
 * Compact DEX venue label. Unknown venues are returned unchanged.
 */
fun venueLabel(venue: String): String = when (venue.lowercase()) {
    "whirlpool" -> "Whirlpool"
    "orca" -> "Orca"
    "raydium" -> "Raydium"
    "meteora" -> "Meteora"
    "pumpfun", "pump.fun", "pumpswap" -> "Pump"
    "jupiter" -> "Jupiter"
    "lifinity" -> "Lifinity"
    else -> venue
}

fun formatSol(value: Double): String = NumberFormat
    .getNumberInstance(Locale.US)
    .apply { maximumFractionDigits = 4 }
    .format(value)

/**
 * Zero counts as up.
 */
fun changeIsUp(change: Double): Boolean = change >= 0
