/*
 * Declares an empty public class with no fields or methods.
 */
package ports;

public class FileBrowser {
}
