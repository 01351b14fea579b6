/*
 * Picks a file extension from the opening characters of a Base64 string, returning "bin" for null,
 * short or unrecognised input.
 */
package com.torrebex.hyperdroid.app_webapp;

public class Extensions {

	// =========
	// Guess file extension using file signature
	// =========
	public static String guessExtension(String base64) {
		// Anything under five characters stops here, so even a three-character "Qk0" input returns
		// "bin".
		if (base64 == null || base64.length() < 5) return "bin";
		// Prefixes are tested in order and the first match wins, e.g. "iVBORw0..." returns "png".
		if (base64.startsWith("/9j/")) return "jpg";
		if (base64.startsWith("iVBOR")) return "png";
		if (base64.startsWith("R0lGOD")) return "gif";
		if (base64.startsWith("UklGR")) return "webp";
		if (base64.startsWith("AAABAA")) return "ico";
		if (base64.startsWith("JVBER")) return "pdf";
		if (base64.startsWith("UEsDB")) return "zip";
		if (base64.startsWith("TVqQA")) return "exe";
		if (base64.startsWith("f0VMR")) return "elf";
		if (base64.startsWith("Qk0")) return "bmp";
		if (base64.startsWith("T2dnUw")) return "ogg";
		if (base64.startsWith("SUQz")) return "mp3";
		if (base64.startsWith("AAAAF")) return "mp4";
		if (base64.startsWith("MThjY")) return "txt";
		return "bin";
	}
}
