// Stand-in for YACL's controller: which values an option takes, read from typed text.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    /** The value in the text; throws IllegalArgumentException for one the controller refuses. */
    T parse(String text);

    /** The values allowed, as shown beside the option. */
    String allowed();
}
