package unnamed;

/**
 * The shared constants of UiConstants under the name some classes use.
 */
public interface Theme extends UiConstants {
}
