// Stand-in for the game's draw context: a plain renderer onto a BufferedImage (rectangles,
// vertical gradients, text in one monospaced font), which also prints each text it draws with
// its position, § codes dropped.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.PrintStream;

public class class_332 {
    private final Graphics2D g;
    private final PrintStream out;

    public class_332(BufferedImage image, PrintStream out) {
        this.g = image.createGraphics();
        this.g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
        this.out = out;
    }

    /** Fills the rectangle between two corners. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setPaint(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Fills the rectangle with a gradient from the top colour to the bottom one. */
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws a text with a shadow, its top left corner at x, y. */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int argb) {
        String shown = text.getString().replaceAll("§.", "");
        out.println("text " + x + "," + y + ": " + shown);
        g.setPaint(new Color(0xFF3F3F3F, true));
        g.drawString(shown, x + 1, y + 8);
        g.setPaint(new Color(argb, true));
        g.drawString(shown, x, y + 7);
    }
}
