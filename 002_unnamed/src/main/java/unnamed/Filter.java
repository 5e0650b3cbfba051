package unnamed;

/**
 * The shared constants of UiConstants under the name some classes use.
 */
public interface Filter extends UiConstants {
}
