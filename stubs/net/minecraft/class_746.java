// Stand-in for the game's client player: the messages it is shown go to the stand-in
// client's output, § codes dropped, with the command behind a clickable part.
package net.minecraft;

import java.io.PrintStream;

public class class_746 {
    private final PrintStream out;

    public class_746(PrintStream out) { this.out = out; }

    /** Shows a message in chat, or on the action bar when overlay is set. */
    public void method_7353(class_2561 message, boolean overlay) {
        out.println((overlay ? "[action bar] " : "[chat] ") + describe(message));
    }

    /** A text as shown: § codes dropped, and "[click: command]" after each clickable part. */
    public static String describe(class_2561 text) {
        StringBuilder sb = new StringBuilder(text.literal().replaceAll("§.", ""));
        if (text.method_10866().method_10970() instanceof class_2558.class_10610 run)
            sb.append(" [click: ").append(run.command()).append("]");
        for (class_2561 s : text.method_10855()) sb.append(describe(s));
        return sb.toString();
    }
}
