/*
 * Turns a numeric string into Indonesian rupiah currency text using the "in"/"ID" locale's
 * currency format.
 */
package app.util;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatter {

	public static String formatRupiah(String nominal) {
		NumberFormat dollar = NumberFormat.getCurrencyInstance(Locale.ENGLISH);
		Locale indonesia= new Locale("in", "ID");
		// Only this Indonesian instance is used for formatting.
		dollar = NumberFormat.getCurrencyInstance(indonesia);
		// Non-numeric input throws NumberFormatException.
		double amount = Double.parseDouble(nominal);
		String formatted = dollar.format(amount);
		// Puts a space between the symbol and the amount.
		formatted = formatted.replace("Rp", "Rp ");
		return formatted;
	}
}
