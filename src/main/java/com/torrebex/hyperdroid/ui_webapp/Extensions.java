package com.torrebex.hyperdroid.ui_webapp;

/**
 * Detects file extensions from Base64-encoded data.
 *
 * <p>Like rereading a passport photo to guess the country — the
 * magic bytes encoded in the Base64 prefix tell us the format.</p>
 */
public class Extensions {

    /**
     * Maps the first few Base64 characters to a file extension by
     * examining the magic bytes of the binary signature.
     *
     * <p>Like looking at a handwriting sample and saying "this is
     * English" or "this is Chinese" by recognizing the alphabet.</p>
     */
    public static String detectExtension(String base64Sample) {
        if (base64Sample == null || base64Sample.length() < 5) return "bin";
        if (base64Sample.startsWith("/9j/"))     return "jpg";
        if (base64Sample.startsWith("iVBOR"))    return "png";
        if (base64Sample.startsWith("R0lGOD"))   return "gif";
        if (base64Sample.startsWith("UklGR"))    return "webp";
        if (base64Sample.startsWith("AAABAA"))   return "ico";
        if (base64Sample.startsWith("JVBER"))    return "pdf";
        if (base64Sample.startsWith("UEsDB"))    return "zip";
        if (base64Sample.startsWith("TVqQA"))    return "exe";
        if (base64Sample.startsWith("f0VMR"))    return "elf";
        if (base64Sample.startsWith("Qk0"))      return "bmp";
        if (base64Sample.startsWith("T2dnUw"))   return "ogg";
        if (base64Sample.startsWith("SUQz"))     return "mp3";
        if (base64Sample.startsWith("AAAAF"))    return "mp4";
        if (base64Sample.startsWith("MThjY"))    return "txt";
        return "bin";
    }
}
