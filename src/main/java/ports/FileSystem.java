/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ports;

public class FileSystem {
}
