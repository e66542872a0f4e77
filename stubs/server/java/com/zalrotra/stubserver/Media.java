// Replacement server (stubs/server): stand-in media for the seeded file URLs (images drawn on the
// fly, a one-page PDF, a small HTML page, a few bytes for audio and video) and the certificate image.
package com.zalrotra.stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class Media {
    private Media() {}

    /** The app's handout URLs may end in "-ext" instead of ".ext" (e.g. handbook-pdf). */
    private static String dotted(String name) { return name.replaceAll("(?i)-(pdf|png|jpe?g|gif|html|txt|mp4|mp3)$", ".$1"); }

    static String mime(String name) {
        String n = dotted(name).toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    static byte[] generate(String path) {
        String name = dotted(path.substring(path.lastIndexOf('/') + 1)), n = name.toLowerCase();
        String label = name.replaceAll("\\.[^.]+$", "").replace('_', ' ').replace('-', ' ');
        if (n.endsWith(".png")) return image(label, "png", 480, 320);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return image(label, "jpg", 480, 320);
        if (n.endsWith(".gif")) return image(label, "gif", 240, 160);
        if (n.endsWith(".pdf")) return pdf(label);
        if (n.endsWith(".html")) return ("<html><head><title>" + label + "</title><meta property=\"og:description\" content=\"A page about " + label
                + "\"><meta property=\"og:image\" content=\"" + name.replaceAll("\\.[^.]+$", "") + ".png\"></head><body><h1>" + label + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        if (n.endsWith(".txt")) return (label + "\n").getBytes(StandardCharsets.UTF_8);
        // audio/video: bytes that stand in for the media (the host's MediaPlayer does not decode them)
        if (n.endsWith(".mp4") || n.endsWith(".mp3")) return ("media " + label + "\n").getBytes(StandardCharsets.UTF_8);
        return null;
    }

    static byte[] image(String label, String fmt, int w, int h) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((label.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 8));
        int tw = g.getFontMetrics().stringWidth(label);
        g.drawString(label, Math.max(8, (w - tw) / 2), h / 2);
        g.dispose();
        return write(img, fmt);
    }

    static byte[] certificate(String user, String program) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xFFF8E1)); g.fillRect(0, 0, 1000, 700);
        g.setColor(new Color(0x1565C0)); g.fillRect(20, 20, 960, 8); g.fillRect(20, 672, 960, 8);
        String[] lines = {"Certificate of Completion", "awarded to", user == null ? "" : user, "for completing", program == null ? "" : program};
        int[] sizes = {48, 24, 44, 24, 36};
        int y = 170;
        for (int i = 0; i < lines.length; i++) {
            g.setFont(new Font(Font.SERIF, i % 2 == 0 ? Font.BOLD : Font.PLAIN, sizes[i]));
            g.drawString(lines[i], (1000 - g.getFontMetrics().stringWidth(lines[i])) / 2, y);
            y += 100;
        }
        g.dispose();
        return write(img, "png");
    }

    private static byte[] write(BufferedImage img, String fmt) {
        try { ByteArrayOutputStream b = new ByteArrayOutputStream(); javax.imageio.ImageIO.write(img, fmt, b); return b.toByteArray(); }
        catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** A valid two-page PDF: the label as the text of page 1, "Page 2 of" the label on page 2. */
    static byte[] pdf(String label) {
        String text = label.replaceAll("[()\\\\]", "");
        String stream = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET", stream2 = "BT /F1 24 Tf 72 720 Td (Page 2 of " + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 6 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 7 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream2.length() + " >>\nstream\n" + stream2 + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) { off[i] = sb.length(); sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n"); }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
